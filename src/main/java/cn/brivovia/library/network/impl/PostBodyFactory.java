package cn.brivovia.library.network.impl;

import android.util.SparseArray;

import cn.brivovia.library.network.impl.post.DefaultPostBodyFactory;
import cn.brivovia.library.network.impl.post.MtopPostBodyFactory;

/**
 * The post body factory of each request type (NGRequest.TYPE_NG, TYPE_MTOP); the app puts its own
 * at start, the plain ones serve until then.
 */
public class PostBodyFactory {
    private static final PostBodyFactory INSTANCE = new PostBodyFactory();

    private final SparseArray<DefaultPostBodyFactory> factories = new SparseArray<>();

    private PostBodyFactory() {
    }

    public static PostBodyFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void put(int requestType, DefaultPostBodyFactory factory) {
        factories.put(requestType, factory);
    }

    public synchronized DefaultPostBodyFactory get(int requestType) {
        DefaultPostBodyFactory factory = factories.get(requestType);
        if (factory == null) {
            factory = requestType == NGRequest.TYPE_MTOP ? new MtopPostBodyFactory() : new DefaultPostBodyFactory();
            factories.put(requestType, factory);
        }
        return factory;
    }
}
