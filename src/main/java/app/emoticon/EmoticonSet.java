package app.emoticon;

import android.util.SparseArray;

import cn.brivovia.library.emoticon.EmoticonBean;
import cn.brivovia.library.emoticon.EmoticonType;

import java.util.ArrayList;
import java.util.List;

/**
 * Beans are keyed by the hashCode of their code. Two codes with equal hashes share a slot, so the
 * later bean answers for both.
 */
public class EmoticonSet {
    private SparseArray<EmoticonBean> beansByHash = new SparseArray<>();
    private List<String> codes = new ArrayList<>();
    public final String dataPath;
    public final String folderPath;
    public final String iconPath;
    public final EmoticonType type;

    public EmoticonSet(EmoticonType emoticonType, String str, String str2, String str3) {
        this.type = emoticonType;
        this.folderPath = str;
        this.iconPath = str2;
        this.dataPath = str3;
    }

    public void addBean(EmoticonBean emoticonBean) {
        int hashCode = emoticonBean.getCode().hashCode();
        // Adding a code again leaves a duplicate in codes, which size() counts.
        this.codes.add(emoticonBean.getCode());
        this.beansByHash.put(hashCode, emoticonBean);
    }

    /**
     * i indexes insertion order, 0 to size() - 1.
     */
    public EmoticonBean getBean(int i) {
        return findByCode(this.codes.get(i));
    }

    public EmoticonBean findByCode(String str) {
        return this.beansByHash.get(str.hashCode());
    }

    public int size() {
        return this.codes.size();
    }
}
