/*
 * Shows a goods video as a cover image with a play label, and plays the video in place when the
 * label is tapped. initView inflates the layout and keeps the three views. initValues clears the
 * base top bar, loads the cover from the video_img argument and attaches media controls. onClick
 * then hides the cover and label and streams video_url. Both values are read from the fragment
 * arguments, so those must be set before the fragment is shown.
 */
package com.zenvirix.yijianzhuang.fragment.shops;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.albetia.hhbaseutils.frag.HHBaseFragment;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

/**
 * 商品详情的视频：先显示封面图(video_img)，点击播放后播放video_url
 */
public class ShopsGoodsVideoFragment extends HHBaseFragment implements View.OnClickListener {
    private VideoView videoView;
    private ImageView coverImage;
    private TextView playView;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.shops_fragment_goods_video, null);
        videoView = findView(view, R.id.vv_goods_video);
        coverImage = findView(view, R.id.iv_goods_video_img);
        playView = findView(view, R.id.tv_goods_video_play);
        return view;
    }

    @Override
    public void initValues() {
        getBaseTopLayout().removeAllViews();
        ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.default_img, getArguments().getString("video_img"), coverImage);
        videoView.setMediaController(new MediaController(getPageContext()));
    }

    @Override
    public void initListeners() {
        playView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cover and label are hidden before playback starts, so the video area is left
        // uncovered.
        coverImage.setVisibility(View.GONE);
        playView.setVisibility(View.GONE);
        videoView.setVideoURI(Uri.parse(getArguments().getString("video_url")));
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here stops playback when the page leaves the screen. The cover and play label
        // stay hidden afterwards.
        videoView.pause();
    }

    @Override
    public void processHandlerMsg(Message msg) {
    }
}
