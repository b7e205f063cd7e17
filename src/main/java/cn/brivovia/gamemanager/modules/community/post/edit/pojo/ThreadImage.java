package cn.brivovia.gamemanager.modules.community.post.edit.pojo;

/**
 * 图片 paragraph of the editor; the url is local until uploaded.
 */
public class ThreadImage extends PostsThreadContent {

    public ThreadImage() {
        super(1);
    }

    public ThreadImage(String imgUrl) {
        super(1);
        setImgUrl(imgUrl);
    }
}
