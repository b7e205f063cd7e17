package data.model;

import java.util.List;

/**
 * Wraps a list of request items, so that it is sent as one JSON object: {"items": [...]}.
 */
public class ItemList {

    private List<?> items;

    public List<?> getItems() {
        return items;
    }

    public void setItems(List<?> items) {
        this.items = items;
    }
}
