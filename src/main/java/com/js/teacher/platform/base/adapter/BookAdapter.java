/*
 * Adapts a list of BookListInfo entries to rows of item_assign_work_book. Each row shows the book
 * title, cut to at most 15 characters plus an ellipsis by ellipsize. Recycled rows reuse a
 * BookNameHolder kept as the view tag. The list is used as passed and must not be null, because
 * getCount reads its size.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.BookListInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * @Description 选择书籍的适配器
 */
public class BookAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<BookListInfo> books;
    public BookAdapter(Context context,ArrayList<BookListInfo> books){

        this.context = context;
        this.books = books;
    }


    /**
     * Titles longer than max are cut and end in "……". A title wrapped in 《》 keeps both brackets.
     * With max 15 and a 20-character bracketed title, the result is the opening bracket, 12 inner
     * characters, the two-character ellipsis and the closing bracket: 16 characters. An
     * unbracketed title keeps 14 characters plus the ellipsis, also 16.
     */
    private String ellipsize(String text,int max){
        if (text.length() > max){
            if (text.startsWith("《") && text.endsWith("》")){

                text = "《"+text.substring(1,max-2)+"……"+"》";
            }else{
                text = text.substring(0,max-1)+"……";
            }
        }

        return text;
    }
    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BookNameHolder holder = null;
        if (convertView == null){

            holder = new BookNameHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_assign_work_book,null);
            ViewUtils.adaptLayout((ViewGroup)convertView.findViewById(R.id.item_assign_work_book_root));
            holder.nameView = (TextView) convertView.findViewById(R.id.item_assign_work_book_name);
            convertView.setTag(holder);
        }else{

            holder = (BookNameHolder) convertView.getTag();

        }

        holder.nameView.setText(ellipsize(books.get(position).getBookTitle(),15));
        return convertView;
    }

    class BookNameHolder{

        TextView nameView;
    }
}
