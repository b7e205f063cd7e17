package page.chain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面链路：记录每个页面节点是从哪个节点进入的，以及当前活跃的节点
 */
public class PageChainManager {

    private static final int MAX_NODES = 64;

    private static final PageChainManager INSTANCE = new PageChainManager();

    // node -> the node that was current when it joined the chain
    private final Map<PageNode, PageNode> parents = new HashMap<>();
    private final List<PageNode> nodes = new ArrayList<>();
    private PageNode currentNode;

    public static PageChainManager getInstance() {
        return INSTANCE;
    }

    /**
     * A new node joins the chain under the current node and becomes current.
     */
    public synchronized void push(PageNode node) {
        if (node == null) {
            return;
        }
        if (!nodes.contains(node)) {
            if (nodes.size() >= MAX_NODES) {
                remove(nodes.get(0));
            }
            nodes.add(node);
            parents.put(node, currentNode != null && !currentNode.equals(node) ? currentNode : null);
        }
        currentNode = find(node);
    }

    /**
     * Registers the node a navigation leads from, so the page it opens gets it as parent.
     */
    public void registerNode(PageNode node) {
        push(node);
    }

    /**
     * A page already in the chain becomes current again; a new one joins it under the current node.
     */
    public void onPageAppear(PageNode node) {
        push(node);
    }

    /**
     * When the current page goes away, the node it was entered from is current until the next page
     * appears.
     */
    public synchronized void onPageDisappear(PageNode node) {
        if (node != null && node.equals(currentNode)) {
            currentNode = parents.get(currentNode);
        }
    }

    public synchronized void removeNode(PageNode node) {
        if (node != null) {
            remove(node);
        }
    }

    private void remove(PageNode node) {
        PageNode stored = find(node);
        if (stored == null) {
            return;
        }
        PageNode parent = parents.remove(stored);
        nodes.remove(stored);
        // children of the removed node now hang under its parent
        for (Map.Entry<PageNode, PageNode> entry : parents.entrySet()) {
            if (stored.equals(entry.getValue())) {
                entry.setValue(parent);
            }
        }
        if (stored.equals(currentNode)) {
            currentNode = parent;
        }
    }

    private PageNode find(PageNode node) {
        int index = nodes.indexOf(node);
        return index >= 0 ? nodes.get(index) : null;
    }

    /**
     * The most recent node with the given page key (spm b), or null.
     */
    public synchronized PageNode findNode(String key) {
        for (int i = nodes.size() - 1; i >= 0; i--) {
            PageNode node = nodes.get(i);
            if (key != null && key.equals(node.getKey())) {
                return node;
            }
        }
        return null;
    }

    public synchronized PageNode getCurrentNode() {
        return currentNode;
    }

    public synchronized PageNode getParent(PageNode node) {
        return node == null ? null : parents.get(node);
    }
}
