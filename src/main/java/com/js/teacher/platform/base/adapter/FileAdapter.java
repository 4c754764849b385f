/*
 * Shows an attachment grid or list where each file gets an icon chosen by its integer type code.
 * Image files load their picture through the shared Universal Image Loader instance, and every
 * other code maps to a fixed drawable set as the background. Recycled rows cancel any pending
 * image load and clear the foreground before being rebound.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.model.OptionInfo2;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 描述：附件列表展示
 */
public class FileAdapter extends BaseAdapter {
    /**
     * Process-wide ImageLoader singleton; it tracks load tasks per ImageView, which is what lets
     * cancelDisplayTask work below.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private ArrayList<OptionInfo2> files;

    public FileAdapter(Context con, ArrayList<OptionInfo2> files) {
        this.context = con;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_answer_result_integrate_file_list, null);

            holder.root = (LinearLayout) convertView.findViewById(R.id.item_answer_result_integrate_file_root);
            // Scaling runs once, on the row's root, when it is inflated.
            ViewUtils.adaptLayout(holder.root);

            holder.icon = (ImageView) convertView.findViewById(R.id.item_answer_result_integrate_file_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled icon may still have a load pending for the row it showed before; cancelling
        // stops that image from arriving on this row.
        imageLoader.cancelDisplayTask(holder.icon);
        // Non-image codes set only the background, so the old foreground picture is cleared here
        // or it would cover the new icon.
        holder.icon.setImageDrawable(null);
        // Codes 1 to 8 select a specific icon; any other value gets the same icon as code 7.
        switch (files.get(position).getIndex()) {
            case 1://doc
                holder.icon.setBackgroundResource(R.drawable.word_large);
                break;
            case 2://ppt
                holder.icon.setBackgroundResource(R.drawable.ppt_large);
                break;
            case 3://xls
                holder.icon.setBackgroundResource(R.drawable.exl_large);
                break;
            case 4://pdf
                holder.icon.setBackgroundResource(R.drawable.pdf_large);
                break;
            case 5://video
                holder.icon.setBackgroundResource(R.drawable.vid_large);
                break;
            case 6://image
                // The row's label is handed to FormatUtil.displayImage as the image source, along
                // with the loader and the pic_large resource.
                FormatUtil.displayImage(files.get(position).getLabel(), holder.icon, imageLoader, R.drawable.pic_large);
                break;
            case 7://other
                holder.icon.setBackgroundResource(R.drawable.oth_large);
                break;
            case 8://audio
                holder.icon.setBackgroundResource(R.drawable.music);
                break;
            default:
                holder.icon.setBackgroundResource(R.drawable.oth_large);
                break;
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout root;
        ImageView icon;
    }

}
