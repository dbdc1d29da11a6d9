/*
 * Lets the user filter the contacts held in SelectContactActivity.contactInfoList by typing, pick
 * some in a ContactListView, and return them as the activity result. Each text change rebuilds the
 * filtered list from scratch in the TextWatcher. The return button and the back key both go
 * through retrunFinish, which reads the selection that ContactListView keeps statically and
 * finishes with RESULT_OK.
 */
package com.ixvitro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvitro.bean.ContactInfo;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.views.listviews.ContactListView;
import com.ralveno.yilingFree.R;

import java.util.ArrayList;
import java.util.List;

public class SearchContactActivity extends BaseActivity {

    /**
     * Extra key under which retrunFinish puts the selected contacts as a ContactInfo array; the
     * extra is absent when nothing was selected.
     */
    public final static String SELECTED_KEY = "selected_key";
    
    /**
     * Read from the "type" extra, defaulting to 0, and only passed on to the list view.
     */
    private int mType;
    
    private EditText mSearchEdit;
    private ImageView mSearchDelete;
    private Button mSearchButton;
    private ContactListView mListView;
    
    private View.OnClickListener mRetrunButtonClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            retrunFinish();
        }
    };
    
    /**
     * Rebuilds the visible list on every edit; an empty query shows an empty list rather than all
     * contacts.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String data = s.toString();
            List<ContactInfo> list = new ArrayList<ContactInfo>();
            if (!TextUtils.isEmpty(data)) {
                int len = data.length();
                for (ContactInfo bean : SelectContactActivity.contactInfoList) {
                    String pinyin = bean.getPinyin();
                    // Syllables are split on single spaces; index is the syllable the next query
                    // letter must be found in or after, and temp is the unmatched tail of the
                    // current syllable.
                    String[] arr = pinyin.split(" ");
                    int arrLen = arr.length;
                    boolean dataCharMatch = true;
                    String temp = "";
                    int index = 0;

                    // Each query character must match in order: with pinyin "zhang san", "zs"
                    // finds 'z' in "zhang", misses 's' there, moves index to 1 and finds it in
                    // "san", so the contact is kept, while "sz" runs past both syllables and is
                    // dropped.
                    for (int i = 0; i < len; i++) {
                        char ch = data.charAt(i);
                        // Single-byte characters are matched against the pinyin syllables
                        boolean nCh = ch < '\u00ff' && ch > 0;
                        if (nCh && !"#".equals(arr[0])) {
                            for (int j = index; j < arrLen; j++) {
                                if (TextUtils.isEmpty(temp)) {
                                    temp = arr[j];
                                }
                                int i2 = temp.indexOf(String.valueOf(ch));
                                if (i2 != -1) {
                                    // The tail keeps the matched letter at its start, so the next
                                    // letter is searched from that same position within the
                                    // syllable.
                                    temp = temp.subSequence(i2, temp.length())
                                            .toString();
                                    dataCharMatch = true;
                                    break;
                                } else {
                                    temp = "";
                                    dataCharMatch = false;
                                    index++;
                                }
                            }
                            if (!dataCharMatch) {
                                break;
                            }
                        } else {
                            // Other characters, or contacts whose pinyin starts with "#", are
                            // matched against the name itself, scanning forward from index; both
                            // branches share this cursor, and once it has passed the name's end
                            // the previous character's result stands.
                            int tmpCh = bean.getName().length();
                            if (index < tmpCh) {
                                for (int i2 = index; i2 < tmpCh; i2++) {
                                    if (ch == bean.getName().charAt(i2)) {
                                        dataCharMatch = true;
                                        break;
                                    }
                                    index++;
                                    dataCharMatch = false;
                                }
                            }
                            if (!dataCharMatch) {
                                break;
                            }
                        }
                    }
                    if (dataCharMatch) {
                        list.add(bean);
                    }
                }
                mListView.setAdapter(list);
            } else {
                mListView.setAdapter(list);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        @Override
        public void afterTextChanged(Editable s) {
            
        }
    };
    
    private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            mSearchEdit.setText("");
        }
    };
    
    private void initRes() {
        Intent intent = getIntent();
        mType = intent.getIntExtra("type", 0);

        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mSearchDelete = (ImageView) findViewById(R.id.search_delete);
        mSearchButton = (Button) findViewById(R.id.search_button);
        mListView = (ContactListView) findViewById(R.id.listview);
        
        mSearchEdit.addTextChangedListener(mTextWatcher);
        mSearchDelete.setOnClickListener(mDeleteClickListener);
        // The search button is relabelled as a back button and returns the selection instead of
        // searching.
        mSearchButton.setOnClickListener(mRetrunButtonClickListener);
        mSearchButton.setText(R.string.get_back);
        mListView.setType(mType);
    }
    
    /**
     * The result intent carries the selection as a single array extra; RESULT_OK is set even when
     * nothing was chosen, and the caller then finds no SELECTED_KEY extra.
     */
    private void retrunFinish() {
        Intent intent = new Intent();
        if(!ListUtil.isEmpty(ContactListView.getSelectedContactList())) {
            ContactInfo[] infoArr = new ContactInfo[ContactListView.getSelectedContactList().size()];
            for(int i = 0; i < infoArr.length; i++){
                infoArr[i] = ContactListView.getSelectedContactList().get(i);
            }
            intent.putExtra(SELECTED_KEY, infoArr);
        }
        SearchContactActivity.this.setResult(RESULT_OK, intent);
        ((Activity)mContext).finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_contact_fram);
        initRes();
    }

    /**
     * The back key goes through retrunFinish, so leaving the screen always reports the selection;
     * other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        retrunFinish();
        return true;
    }
}
