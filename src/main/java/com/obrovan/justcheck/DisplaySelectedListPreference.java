/*
 * ListPreference whose summary is the entry for its current value, optionally with a matching
 * icon. getSummary finds the value's position among the entry values and uses it for the entry
 * text. When displayIcon is on, the same position picks from iconResourceIds, so that array has to
 * line up with the entries.
 */
package com.obrovan.justcheck;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * 선택된 항목을 요약항목에 표시하도록 커스텀한 리스트프리퍼런스.<BR>
 * 설정하면 선택된 항목의 아이콘도 함께 표시한다.
 */
public class DisplaySelectedListPreference extends ListPreference {
    private boolean displayIcon;
    private int[] iconResourceIds;
    private Context nContext;

    public DisplaySelectedListPreference(Context context) {
        this(context, null);
        nContext = context;
        setDisplayIcon(false);
    }

    public DisplaySelectedListPreference(Context context, AttributeSet attr) {
        super(context, attr);
        setDisplayIcon(false);
    }
    
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    	super.onPrepareDialogBuilder(builder);
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		
		if (positiveResult) {
			// Refreshes the shown summary after the user confirms a choice.
			this.setSummary(getSummary());
		}
    }

    @Override
	public CharSequence getSummary() {
        int index = findIndexOfValue(getValue());
        // An unset or unknown value falls back to the first entry and icon.
        if (index < 0) {
            index = 0;
        }

        if (displayIcon) {
            setIcon(iconResourceIds[index]);
        }

        return getEntries()[index];
    }

    public boolean isDisplayIcon() {
        return displayIcon;
    }

    public void setDisplayIcon(boolean displayIcon) {
        this.displayIcon = displayIcon;
    }

    public int[] getIconResourceIds() {
        return iconResourceIds;
    }

    public void setIconResourceIds(int[] iconResourceIds) {
        this.iconResourceIds = iconResourceIds;
    }
}
