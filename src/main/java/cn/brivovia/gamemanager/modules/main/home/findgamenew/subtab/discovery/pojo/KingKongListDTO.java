package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.pojo;

import androidx.annotation.Keep;

import cn.brivovia.resourceposition.pojo.ComponentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 金刚区: its icons, each a component that parses to a KingKongDTO.
 */
@Keep
public class KingKongListDTO {

    private List<ComponentInfo> icons = new ArrayList<>();

    public List<ComponentInfo> getIcons() {
        return icons;
    }

    public void setIcons(List<ComponentInfo> icons) {
        this.icons = icons;
    }
}
