/*
 * Lists the home screen's module entries, each as a round image and a name. A placeholder image is
 * chosen by row position while the module's own image URL loads. Rows reuse recycled views through
 * a tag-stored holder.
 */
package com.zenvirix.yijianzhuang.adapter.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.main.MainModuleModel;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

public class MainModuleAdapter extends HHBaseAdapter<MainModuleModel> {

    public MainModuleAdapter(Context context, List<MainModuleModel> list) {
        super(context, list);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_main_module, null);
            holder.imageView = ViewFinder.findView(convertView, R.id.img_item_main_module_head);
            holder.textView = ViewFinder.findView(convertView, R.id.tv_item_main_module_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MainModuleModel model = getList().get(position);
        // Positions 0 to 9 each get their own placeholder. 0 and 1 use main_module1 and
        // main_module2, 2 uses main_module4 and 3 uses main_module3, and from 4 to 9 the number is
        // the position plus one. Any position from 10 up falls to the default circle placeholder.
        // The choice follows the row position, not anything in the model, so reordering the list
        // changes which placeholder a module gets.
        switch (position) {
            case 0:
                ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.main_module1, model.getModule_img(), holder.imageView);
                break;
            case 1:
                ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.main_module2, model.getModule_img(), holder.imageView);
                break;
            case 2:
                ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.main_module4, model.getModule_img(), holder.imageView);
                break;
            case 3:
                ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.main_module3, model.getModule_img(), holder.imageView);
                break;
            case 4:
                ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.main_module5, model.getModule_img(), holder.imageView);
                break;
            case 5:
                ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.main_module6, model.getModule_img(), holder.imageView);
                break;
            case 6:
                ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.main_module7, model.getModule_img(), holder.imageView);
                break;
            case 7:
                ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.main_module8, model.getModule_img(), holder.imageView);
                break;
            case 8:
                ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.main_module9, model.getModule_img(), holder.imageView);
                break;
            case 9:
                ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.main_module10, model.getModule_img(), holder.imageView);
                break;
            default:
                ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.default_img_circle, model.getModule_img(), holder.imageView);
                break;
        }

        holder.textView.setText(model.getModule_name());
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
