/*
 * Shows word cards, each with a front face holding the word's title and a back face holding its
 * image and a star group. Every bind resets the card to its front face and sets a camera distance
 * on the card view, so a recycled card that had been turned shows its front again. The star group
 * is shown only on the word whose title equals the unitId passed to the constructor.
 */
package com.js.teacher.platform.base.activity.english.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.model.WordListInfo;
import com.js.teacher.platform.base.view.TypeFaceTextView;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class WordCardAdapter extends BaseAdapter
{
    private Context context;
    
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
    /**
     * Compared against each word's title in getView, which decides which card shows its stars.
     */
    private String unitId;

    private ArrayList<WordListInfo> items;

    public WordCardAdapter(Context context, ArrayList<WordListInfo> items, String unitId)
    {
        this.context = context;
        this.items = items;
        this.unitId = unitId;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (this.items == null)
        {
            this.items = new ArrayList<WordListInfo>();
        }
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CardViewHolder holder = null;
        if (convertView == null)
        {
            holder = new CardViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_english_choose_gv_card, null);
            LinearLayout linearLayout = (LinearLayout)convertView.findViewById(R.id.item_english_choose_rl_card_root);
            ViewUtils.adaptLayout(linearLayout);
            holder.card = (RelativeLayout)convertView.findViewById(R.id.item_english_choose_rl_card);
            holder.frontWord = (TypeFaceTextView)convertView.findViewById(R.id.item_english_choose_front_tv_word);
            holder.starGroup = (LinearLayout)convertView.findViewById(R.id.item_english_choose_back_ll_star_group);
            holder.wordImage = (ImageView)convertView.findViewById(R.id.item_english_choose_back_iv_word_img);
            holder.front = (LinearLayout)convertView.findViewById(R.id.item_english_choose_card_front);
            holder.back = (LinearLayout)convertView.findViewById(R.id.item_english_choose_card_back);
            convertView.setTag(holder);
        }
        else
        {
            holder = (CardViewHolder)convertView.getTag();
        }
        
        String title = items.get(position).getTitle();
        holder.frontWord.setText(title);
        
        // The image is requested on every bind, with a loading drawable while it loads and a
        // failure drawable if it fails.
        FormatUtil.displayImageWithMode(items.get(position).getWordImg(),
            holder.wordImage,
            imageLoader,
            R.drawable.english_unit_rect_loading,
            R.drawable.english_unit_rect_loadfail);
        
        // FormatUtil.isEqual decides the match, and both branches set visibility, so a recycled
        // card never keeps stars from an earlier word.
        if (FormatUtil.isEqual(title, unitId))
        {
            holder.starGroup.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.starGroup.setVisibility(View.GONE);
        }
        
        // The back is INVISIBLE rather than GONE, so it keeps its space inside the card while the
        // front shows.
        holder.front.setVisibility(View.VISIBLE);
        holder.back.setVisibility(View.INVISIBLE);

        applyCameraDistance(holder.card);
        return convertView;
    }

    /**
     * The camera distance is the screen density times 10000, so a screen of density 2.0 gives
     * 20000. View.setCameraDistance sets how far the virtual camera sits for rotationX and
     * rotationY, and a larger value lessens the perspective stretch when the card is rotated.
     */
    private void applyCameraDistance(RelativeLayout card)
    {
        int distance = 10000;
        float scale = context.getResources().getDisplayMetrics().density * distance;
        card.setCameraDistance(scale);
    }

    /**
     * Caches the card, both faces and their contents between binds.
     */
    class CardViewHolder
    {
        private RelativeLayout card;
        private TypeFaceTextView frontWord;
        private LinearLayout starGroup;
        private ImageView wordImage;
        private LinearLayout front;
        private LinearLayout back;
    }
}
