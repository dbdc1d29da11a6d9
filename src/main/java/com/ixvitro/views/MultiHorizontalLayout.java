/*
 * Shows selected contacts, or a list of inflated text tags, as a flow of views that fill each row
 * left to right and wrap to a new row when the next one would pass the width. onMeasure and
 * onLayout replace the vertical LinearLayout placement with this wrapping, and both walk the
 * children in the same order with margins included. addView(ContactInfo) puts a clear button
 * first, then one tagged item per contact; removeView(ContactInfo) and the delete handler find
 * items by that tag. A delete click also edits the list given to setSelectedContactList, so that
 * list has to be set before any item can be deleted.
 */
package com.ixvitro.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.RecommendInfo;
import com.ixvitro.activities.SelectContactActivity;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.bean.PhoneInfo;
import com.ixvitro.util.Util;
import com.ixvitro.utils.ListUtil;
import com.ralveno.yilingFree.R;

import java.util.List;

@SuppressLint("DrawAllocation")
public class MultiHorizontalLayout extends LinearLayout {

    /** 是否充满整行 */
    private boolean isFill = false;

    /**
     * Builds every child view, and the delete handler checks whether it is a
     * SelectContactActivity.
     */
    private Context mContext;

    /**
     * Vertical offset of the current row while onLayout places children; reset when the first
     * child is placed.
     */
    private int mHeight;

    /**
     * Horizontal cursor within the current row during onLayout; only meaningful inside that pass.
     */
    private int mWidth;

    /**
     * Created by the first addView(ContactInfo) and set back to null by removeAllViews, so the
     * next contact re-creates it as the first child.
     */
    private Button mClearButton;

    /**
     * Caller-owned list of selected contacts; the delete handler removes the deleted contact from
     * it, keeping it in step with the shown items.
     */
    private List<ContactInfo> mSelectedContactList;

    public MultiHorizontalLayout(Context context) {
        super(context);
        init(context);
    }

    public MultiHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The overridden onMeasure and onLayout place the children themselves, so this orientation
        // does not decide where they go.
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
    }

    /**
     * Appends one contact item, first adding the clear button when none exists so the button leads
     * the flow. The item is a horizontal layout holding the name with its phone count and a delete
     * icon. Both the outer item and the icon carry the ContactInfo as tag, which lets a delete
     * click find the item through removeView(ContactInfo).
     */
    public void addView(ContactInfo contactInfo) {
        if (mClearButton == null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The clear button's height and vertical margins are converted from dp, unlike the
            // item margins below, which are raw pixels.
            params.height = Util.dip2px(mContext, 20);
            params.topMargin = Util.dip2px(mContext, 10);
            params.bottomMargin = Util.dip2px(mContext, 10);
            mClearButton = new Button(mContext);
            mClearButton.setGravity(Gravity.CENTER);
            mClearButton.setText(R.string.clear_contacts);
            mClearButton.setTextSize(12);
            mClearButton.setOnClickListener(mClearClickListener);
            addView(mClearButton, params);
        }
        // One params object is shared by the name text, the delete icon and their wrapper, so each
        // gets a 10 px left margin and vertical centering.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 10;
        params.gravity = Gravity.CENTER_VERTICAL;
        LinearLayout itemLayout = new LinearLayout(mContext);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        List<PhoneInfo> phoneInfoList = contactInfo.getPhoneInfoList();
        // The count stays 0 when the contact has no phone list; a contact with two numbers shows
        // its name followed by "(2)".
        int size = 0;
        if (phoneInfoList != null) {
            size = phoneInfoList.size();
        }
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        TextView nameTextView = new TextView(mContext);
        nameTextView.setText(contactInfo.getName() + "(" + size + ")");
        nameTextView.setTextSize(14);
        nameTextView.setTextColor(mContext.getResources().getColor(R.color.solid_black));
        layout.addView(nameTextView, params);
        ImageView deleteImageView = new ImageView(mContext);
        deleteImageView.setBackgroundResource(R.drawable.phone_dlt);
        // Read back by mDeleteClickListener to know which contact to remove.
        deleteImageView.setTag(contactInfo);
        deleteImageView.setOnClickListener(mDeleteClickListener);
        layout.addView(deleteImageView, params);
        itemLayout.addView(layout, params);
        // Tag on the direct child, which is what removeView(ContactInfo) compares, since it only
        // looks at direct children.
        itemLayout.setTag(contactInfo);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.topMargin = 10;
        itemParams.bottomMargin = 10;
        addView(itemLayout, itemParams);
    }

    /**
     * Replaces all content: removeAllViews also drops the clear button, so the first addView below
     * re-creates it. An empty list leaves no children, not even the button.
     */
    public void addView(List<ContactInfo> contactInfoList) {
        removeAllViews();
        for (ContactInfo contactInfo : contactInfoList) {
            addView(contactInfo);
        }
    }

    public boolean isFill() {
        return isFill;
    }

    /**
     * Measures a child against the full parent specs with zero space marked as used, so each child
     * gets its own wrap-content size whatever is already on its row.
     */
    void measureChildBeforeLayout(View child, int i, int widthMeasureSpec, int totalLength,
                                  int parentHeightMeasureSpec, int allocedHeight) {
        measureChildWithMargins(child, widthMeasureSpec, totalLength,
                parentHeightMeasureSpec, allocedHeight);
    }

    /**
     * Places children from this view's top-left corner, moving to a new row when the next child's
     * width plus margins would pass r - l. Each child's frame includes its margins instead of
     * being offset by them, and the row step is the height of the child that wraps.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) child.getLayoutParams();
            // The fields keep the previous pass's values, so the cursor restarts at the first
            // child.
            if (i == 0) {
                mWidth = 0;
                mHeight = 0;
            }
            int width = child.getMeasuredWidth() + llp.leftMargin + llp.rightMargin;
            int height = child.getMeasuredHeight() + llp.topMargin + llp.bottomMargin;
            // Example: width 300, cursor at 240, child 100 wide with margins: 340 > 300, so the
            // child starts a new row at x 0.
            if (mWidth + width > (r - l)) {
                mWidth = 0;
                mHeight += height;
            }
            // In fill mode a child is stretched to the row's right edge when it is last, or when
            // the next child, measured without its margins, would not fit after it. Example: width
            // 300, cursor 120, child 120, next 100: 340 > 300, so the child becomes 180 wide.
            if (isFill) {
                View next = null;
                if (i + 1 < count) {
                    next = getChildAt(i + 1);
                }
                if (next != null) {
                    if (mWidth + width + next.getMeasuredWidth() > (r - l)) {
                        width = r - l - mWidth;
                    }
                } else {
                    width = r - l - mWidth;
                }
            }
            child.layout(mWidth, mHeight, mWidth + width, mHeight + height);
            // After a stretch the cursor equals the full width, which forces the next child onto a
            // new row.
            mWidth += width;
        }
    }

    /**
     * Takes the full width of the spec and sums row heights, using the same wrap rule as onLayout,
     * with each row's height taken from the child that opens it. Example: width 300, three
     * children 120 wide and 40 high: the first opens row one (40), the second fits (240), the
     * third overflows (360) and opens row two, so the height is 80.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        int mLineWidth = 0;
        int mLineHeight = 0;

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) child.getLayoutParams();
            measureChildBeforeLayout(child, i, widthMeasureSpec, 0, heightMeasureSpec, 0);

            int childWidth = child.getMeasuredWidth() + llp.leftMargin + llp.rightMargin;

            mLineWidth += childWidth;
            // height == 0 marks the first row, which must be counted even though nothing has
            // overflowed yet.
            if (mLineWidth > measuredWidth || height == 0) {
                if (mLineWidth > measuredWidth) {
                    mLineWidth = childWidth;
                }
                mLineHeight = child.getMeasuredHeight() + llp.topMargin + llp.bottomMargin;
                height += mLineHeight;
            }
        }

        // Height is raised to the suggested minimum, then limited by the parent's spec; the width
        // is the spec size itself.
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        width = resolveSize(measuredWidth, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Forgetting the button lets a later addView(ContactInfo) add a fresh one.
        mClearButton = null;
    }

    /**
     * Removes only the first direct child whose tag equals the contact; untagged children such as
     * the clear button are skipped. Breaking right after removal stops the loop from indexing with
     * the old count.
     */
    public void removeView(ContactInfo contactInfo) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getTag() != null) {
                if (child.getTag().equals(contactInfo)) {
                    this.removeView(child);
                    break;
                }
            }
        }
    }

    public void setClearListener(ClearListener clearListener) {
        mClearListener = clearListener;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        mDeleteListener = deleteListener;
    }

    public void setFill(boolean isFill) {
        this.isFill = isFill;
    }

    public void setOnTextClickListener(View.OnClickListener onClickListener) {
        mOnTextClickListener = onClickListener;
    }

    /**
     * Appends one inflated text view per recommendation without clearing existing children; a null
     * list adds nothing. Each is added at wrap-content size (-2), and its clicks go through
     * mTextClickListener, which reads mOnTextClickListener at click time, so
     * setOnTextClickListener may come before or after this call.
     */
    public void setRecommendList(List<RecommendInfo> recommendList) {
        if (recommendList != null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            for (RecommendInfo recommendInfo : recommendList) {
                TextView textView = (TextView) inflater.inflate(R.layout.search_hot_tab_item_view,
                        null);
                textView.setText(recommendInfo.getName());
                textView.setGravity(Gravity.LEFT);
                textView.setOnClickListener(mTextClickListener);
                Paint paint = new Paint();
                paint.setTextSize(16);
                addView(textView, -2, -2);
            }
        }
    }

    /**
     * Has to be set before any delete icon is clicked, because the delete handler removes from
     * this list.
     */
    public void setSelectedContactList(List<ContactInfo> selectedContactList) {
        mSelectedContactList = selectedContactList;
    }

    /**
     * Called by the clear button; the layout removes nothing itself, so this listener has to clear
     * the views and the list.
     */
    ClearListener mClearListener;

    public interface ClearListener {

        void onClear();
    }

    private View.OnClickListener mClearClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mClearListener != null) {
                mClearListener.onClear();
            }
        }
    };

    /**
     * Called only after a delete click has already removed the item and its list entry.
     */
    DeleteListener mDeleteListener;

    public interface DeleteListener {

        void onDelete();
    }

    /**
     * Removes the clicked contact from the view and the selected list; once the list is empty and
     * the host is SelectContactActivity, it hides that screen's selected area and refreshes its
     * contact list before telling mDeleteListener.
     */
    private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ContactInfo tag = (ContactInfo) v.getTag();
            removeView(tag);
            mSelectedContactList.remove(tag);
            if (ListUtil.isEmpty(mSelectedContactList)
                    && mContext instanceof SelectContactActivity) {
                ((SelectContactActivity) mContext).getSelectedLayout().setVisibility(View.GONE);
                ((SelectContactActivity) mContext).getContactListView().notifyDataSetChanged();
            }
            if (mDeleteListener != null) {
                mDeleteListener.onDelete();
            }
        }
    };

    private OnClickListener mTextClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOnTextClickListener != null) {
                mOnTextClickListener.onClick(v);
            }
        }
    };

    private OnClickListener mOnTextClickListener;
}
