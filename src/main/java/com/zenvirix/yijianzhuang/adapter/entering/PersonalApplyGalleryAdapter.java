/*
 * Shows a gallery of uploaded photos in which an entry whose big image is "-1" stands for the
 * upload tile. Every row shares one layout params object sized in the constructor. A tap on a
 * row's delete icon goes to the listener given at construction, with the row position and a null
 * view.
 */
package com.zenvirix.yijianzhuang.adapter.entering;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.entering.PersonalApplyGalleryModel;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

/**
 * 填写个人入驻
 */
public class PersonalApplyGalleryAdapter extends HHBaseAdapter<PersonalApplyGalleryModel> {
    private FrameLayout.LayoutParams params;
    private AdapterViewClickListener clickListener;

    public PersonalApplyGalleryAdapter(Context context, List<PersonalApplyGalleryModel> list, AdapterViewClickListener clickListener) {
        super(context, list);
        // Width is half the screen after 30dp is taken off, and height is 23/33 of the width; on a
        // 1080px screen where 30dp is 90px, that gives 495 by 345.
        int width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30)) / 2;
        params = new FrameLayout.LayoutParams(width, width * 23 / 33);
        this.clickListener = clickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused, so the tag set below
        // is never read back here.
        ViewHolder holder = new ViewHolder();
        convertView = View.inflate(getContext(), R.layout.comment_item_photo_layout, null);
        holder.imageView = ViewFinder.findView(convertView, R.id.iv_add_photo);
        holder.imageView.setLayoutParams(params);
        holder.delImage = ViewFinder.findView(convertView, R.id.iv_delete_photo);
        convertView.setTag(holder);
        PersonalApplyGalleryModel model = getList().get(position);
        // getBigImage must be non-null here. "-1" shows the upload drawable and hides the delete
        // icon; any other value is loaded as an image URL with a default placeholder.
        if (model.getBigImage().equals("-1")) {
            holder.imageView.setImageResource(R.drawable.upload);
            holder.delImage.setVisibility(View.GONE);
        } else {
            holder.delImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img, model.getBigImage(), holder.imageView);
        }
        holder.delImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clickListener.adapterViewClick(position, null);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView, delImage;
    }
}
