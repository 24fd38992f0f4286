package com.zenvirix.yijianzhuang.fragment.shops;

import android.content.Context;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.frag.HHBaseFragment;
import com.zenvirix.huahansoftcustomviewutils.banner.holder.BannerHolderCreator;
import com.zenvirix.huahansoftcustomviewutils.banner.holder.BannerViewHolder;
import com.zenvirix.huahansoftcustomviewutils.banner.view.BannerView;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.yijianzhuang.utils.banner.BannerImageClickListener;
import com.zenvirix.yijianzhuang.utils.banner.ImageBannerHolder;

import java.util.ArrayList;

/**
 * 商品详情图集
 *
 */
public class ShopsGoodsGalleryFragment extends HHBaseFragment {
    private BannerView bannerView;
    private PageSelectListener pageSelectListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ShopsGoodsInfoActivity) {
            pageSelectListener = (PageSelectListener) context;
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.shops_fragment_goods_gallery, null);
        bannerView = findView(view, R.id.banner_goods_info_gallery);
        return view;
    }

    @Override
    public void initValues() {
        getBaseTopLayout().removeAllViews();
        int width = getArguments().getInt("width");
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(width, width);
        bannerView.setLayoutParams(bannerParams);
        ArrayList list = (ArrayList) getArguments().getSerializable("gallery_list");
        // 初始化图片
        bannerView.setBannerPageClickListener(new BannerImageClickListener(getPageContext(), list));
        bannerView.setIndicatorVisible(false);
        bannerView.setPages(list, new BannerHolderCreator() {

            @Override
            public BannerViewHolder createViewHolder() {
                return new ImageBannerHolder();
            }
        });
    }

    @Override
    public void initListeners() {
        bannerView.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (null != pageSelectListener) {
                    pageSelectListener.onGalleryPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * ViewPager页面选中监听
     */
    public interface PageSelectListener {
        /**
         * 页面选中的监听
         */
        void onGalleryPageSelected(int position);
    }

    @Override
    public void processHandlerMsg(Message msg) {
    }

}
