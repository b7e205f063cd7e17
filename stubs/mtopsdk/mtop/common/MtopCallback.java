// Stand-in for the MTOP SDK's listener kinds (finish, progress, header, cache).
package mtopsdk.mtop.common;

public interface MtopCallback {
    interface MtopFinishListener extends MtopListener {
    }

    interface MtopProgressListener extends MtopListener {
    }

    interface MtopHeaderListener extends MtopListener {
    }

    interface MtopCacheListener extends MtopListener {
    }
}
