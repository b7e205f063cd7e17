/*
 * Stores emoticon beans under the hash of their code, with a list of codes keeping insertion order
 * for index access; type, pkgId, title and logoUrl are fixed at construction.
 */
package app.emoticon;

import android.util.SparseArray;

import cn.brivovia.library.emoticon.EmoticonBean;
import cn.brivovia.library.emoticon.EmoticonType;

import java.util.ArrayList;
import java.util.List;

public class EmoticonSet {
    private SparseArray<EmoticonBean> beansByHash = new SparseArray<>();
    private List<String> codes = new ArrayList<>();
    public final String logoUrl;
    public final String pkgId;
    public final String title;
    public final EmoticonType type;

    public EmoticonSet(EmoticonType emoticonType, String pkgId, String title, String logoUrl) {
        this.type = emoticonType;
        this.pkgId = pkgId;
        this.title = title;
        this.logoUrl = logoUrl;
    }

    public void addBean(EmoticonBean emoticonBean) {
        // Distinct codes with equal hash codes share one entry, and the later bean replaces the
        // earlier; a code added twice is listed twice and counted twice by size().
        int hashCode = emoticonBean.getCode().hashCode();
        this.codes.add(emoticonBean.getCode());
        this.beansByHash.put(hashCode, emoticonBean);
    }

    /**
     * index follows insertion order, 0 to size() - 1.
     */
    public EmoticonBean getBean(int index) {
        return findByCode(this.codes.get(index));
    }

    /**
     * Returns null when no bean was stored under the code's hash.
     */
    public EmoticonBean findByCode(String code) {
        return this.beansByHash.get(code.hashCode());
    }

    public int size() {
        return this.codes.size();
    }
}
