/*
 * Pages through prebuilt views, one per CategoryInfo, and fills each page's sentence list when the
 * pager instantiates that page. pages and details are indexed in parallel: position n takes its
 * view from pages and its sentences from details, so details needs at least as many entries as
 * pages. Each instantiation attaches a new inner adapter that shows one text per UserInfo.
 * destroyItem only detaches the view, and it stays in pages for later use.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.CategoryInfo;
import com.js.teacher.platform.model.UserInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class EnglishPlayDetailPagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<View> pages;
	private ArrayList<CategoryInfo> details;

	public EnglishPlayDetailPagerAdapter(Context context, ArrayList<View> pages, ArrayList<CategoryInfo> details) {
		this.context = context;
		this.pages = pages;
		this.details = details;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// This same View object is returned at the end, and isViewFromObject matches on identity.
		View view = pages.get(position);
		container.addView(view);
		
		ListView sentenceListView = (ListView) view.findViewById(R.id.lv_english_play_detail_sentence);
		LinearLayout backgroundView = (LinearLayout) view.findViewById(R.id.ll_english_play_detail_sentence_background);
		// adaptLayout runs each time the page is instantiated, not only once per view.
		ViewUtils.adaptLayout(backgroundView);
		
		// A null items list is accepted here; the inner adapter then reports zero rows.
		ArrayList<UserInfo> sentences = details.get(position).getItems();
		EnglishSentenceAdapter adapter = new EnglishSentenceAdapter(sentences);
		sentenceListView.setAdapter(adapter);
		
		return view;
	}
	
	/**
	 * Holder used by the inner adapter's rows; titleView receives the sentence text.
	 */
	class EnglishPlayDetailPageHolder {
		LinearLayout rootView;
		TextView titleView;
	}
	
	class EnglishSentenceAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<UserInfo> sentences;
		
		public EnglishSentenceAdapter(ArrayList<UserInfo> sentences) {
			this.sentences = sentences;
			// Uses the outer adapter's context, so this inner class needs an enclosing instance.
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return sentences == null ? 0 : sentences.size();
		}

		@Override
		public Object getItem(int position) {
			return sentences == null ? null : sentences.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EnglishPlayDetailPageHolder holder= null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_english_play_detail_text, null);
				holder  = new EnglishPlayDetailPageHolder();
				holder.rootView = (LinearLayout) convertView.findViewById(R.id.ll_english_play_detail_text_background);
				ViewUtils.adaptLayout(holder.rootView);
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_english_play_detail_sentence);
				convertView.setTag(holder);
			} else {
				holder = (EnglishPlayDetailPageHolder) convertView.getTag();
			}
			
			// The sentence text comes from getAvatar. getView is only asked for positions below
			// getCount, so sentences is non-null here.
			String text = sentences.get(position).getAvatar();
			holder.titleView.setText(text);
			
			return convertView;
		}
		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes by position rather than by object. The two are the same view, because
		// instantiateItem returns pages.get(position).
		container.removeView(pages.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// A null pages list yields an empty pager.
		return pages == null ? 0 : pages.size();
	}

}
