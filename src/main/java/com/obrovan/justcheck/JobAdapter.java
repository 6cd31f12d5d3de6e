/*
 * Adapts a list of Job objects to item_job rows, one per job. Each row shows the name and a
 * completed/total count in the font size from the "flashsize" preference. A completed job also
 * gets a coloured background and a visible check image.
 */
package com.obrovan.justcheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * {@link Job}을 위한 커스텀<BR>
 * ArrayAdapter
 */
public class JobAdapter extends ArrayAdapter<Job> {

    /**
     * The same list object given to ArrayAdapter, which getItems returns.
     */
    private ArrayList<Job> items;
    public NoticeDialogListener m_listener;

    /**
     * 직접 생성하기에는 Context, layout, listener을 요하는 생성
     *
     * @param context from Acitvity
     * @param textViewResourceId to specify layout
     * @param items to specify data-set
     */
    public JobAdapter(Context context, int textViewResourceId, ArrayList<Job> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            // The context must implement NoticeDialogListener, or construction throws
            // ClassCastException.
            m_listener = (NoticeDialogListener)context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused. Background, image visibility, sizes and texts are all set
        // again below, so nothing from its previous job remains.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item_job, null);
        }

        /**
         * arrayadapter에 의한 roop 마다 불릴 때.
         * 1. 현재 포지션(position)에 해당하는 아이템    jobItem
         */
        final Job jobItem = items.get(position);

        /** 1. */
        ImageView imageComplete = v.findViewById(R.id.imageComplete);
        /**
         * 조건을 만족시키면
         * off 될 시 background는
         * color 값에서 투명한 상태로 넣어준다.
         */
        if(jobItem.isCompleted()) {
        	v.setBackgroundColor(this.getContext().getResources().getColor(R.color.color_job_completed));
        	imageComplete.setVisibility(View.VISIBLE);
        }
        else {
        	v.setBackgroundColor(Color.TRANSPARENT);
        	imageComplete.setVisibility(View.INVISIBLE);
        }

        if (jobItem != null) {
        	
        	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
            // The preference is stored as text: "18" becomes 18, and with no value set the size is
            // 15.
            int fontSize = Integer.parseInt(sharedPref.getString("flashsize", "15"));
            
            TextView textJobName = v.findViewById(R.id.textJobName);
            TextView textTaskCount = v.findViewById(R.id.textJobProgress);
            textJobName.setTextSize(fontSize);
            textTaskCount.setTextSize(fontSize);
            textJobName.setText(jobItem.getJobName());
            // Example: 2 of 5 tasks checked shows "(2/5)".
            textTaskCount.setText("("+jobItem.getTaskCpltCount()+"/"+jobItem.getTaskCount()+")"); 
            

        }

        return v;
    }

    public ArrayList<Job> getItems() {
        return items;
    }
}
