/*
 * Binds a list of TripleInfo entries to rows with a title and an answer EditText, and writes typed
 * answers back into the entries. Each inflated row gets one AnswerTextWatcher whose position field
 * is reassigned on every bind. As a result, afterTextChanged stores the text through setCode on
 * the entry the row currently shows. Callers read the answers through getItems, which returns the
 * same list the watchers write into. The row's spinner is always hidden.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.TripleInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class SecurityQuestionAdapter2 extends BaseAdapter{

    private Context context;
    private ArrayList<TripleInfo> items;

    public SecurityQuestionAdapter2(Context context,ArrayList<TripleInfo> items){

        this.context = context;
        this.items = items;
        // A null list becomes an empty one, so the adapter shows no rows.
        if (items == null){
            this.items = new ArrayList<TripleInfo>();
        }
    }

    public ArrayList<TripleInfo> getItems(){
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SecurityQuestionHolder holder = null;
        if (convertView == null){
            holder = new SecurityQuestionHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_answer_security_question,null);
            holder.root = (LinearLayout) convertView.findViewById(R.id.item_answer_security_question_root);
            ViewUtils.adaptLayout(holder.root);
            holder.spinner = (Spinner) convertView.findViewById(R.id.item_answer_security_question_spinner);
            holder.title = (TextView) convertView.findViewById(R.id.item_answer_security_question_title);
            holder.answerText = (EditText) convertView.findViewById(R.id.item_answer_security_question_text);
            // The watcher is added only when a row is inflated. A reused row keeps its first
            // watcher, and its position is updated on every bind below.
            holder.watcher = this.new AnswerTextWatcher(position);
            holder.answerText.addTextChangedListener(holder.watcher);
            convertView.setTag(holder);
        }else{
            holder = (SecurityQuestionHolder) convertView.getTag();
        }
        // Rebinding the position here keeps a recycled row's watcher writing into the entry now on
        // screen, not the one the row was created for.
        holder.watcher.position = position;
        holder.spinner.setVisibility(View.GONE);

        String title = items.get(position).getId();
        // A blank getId falls back to a numbered label built from the zero-based position, so the
        // first row reads "密保问题0:".
        if (FormatUtil.isBlankText(title)){
            holder.title.setText("密保问题"+position+":");
        }else{
            holder.title.setText(title);
        }

        return convertView;
    }

    class AnswerTextWatcher implements TextWatcher{

        /**
         * Not final, because getView overwrites it on each bind.
         */
        private int position;
        public AnswerTextWatcher(int position){
            this.position = position;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Each edit replaces the entry's code with the whole current text, so the entry holds
            // the latest full answer rather than only the change.
            items.get(position).setCode(editable.toString());
        }
    }

    class SecurityQuestionHolder{

        LinearLayout root;
        EditText answerText;
        AnswerTextWatcher watcher;
        Spinner spinner;
        TextView title;

    }
}
