package com.zenbefen.android.factory.util;

/**
 * 详情页底部栏的回调
 */
public interface MixBottomLayoutListener {

    /**
     * 写评论
     */
    void onCommentAction();

    /**
     * 评论列表
     */
    void goCommentList();

    /**
     * 分享
     */
    void onShareAction();

    /**
     * 收藏
     */
    void onFaverAction();

    /**
     * 点赞
     */
    void onSupportAction();
}
