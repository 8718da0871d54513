/*
 * Base adapter for the kiosk cards. The constructor copies the activity, the item lists and the
 * provisional's lists into fields, then asks the subclass for the card order. Each position maps
 * through mPositionTypeList to a KioskItem: its type is the view type, and its index picks the
 * entry in the matching list. Every card inflates the same kiosk_card layout and shows only a
 * title.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.Teaser;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.ui.RssDetailActivity;
import com.velrotor.reader.ui.YoutubeContentItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The kiosk's card list: the cards come in the order buildPositionTypeMap gives, each a KioskItem
 * of a card type and the index of its item in its list (-1 for the cover and demo cards).
 */
public abstract class KioskContentAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * View type values. onBindViewHolder also handles numeric types 5, 10, 15 to 18 and 20, which
     * have no constant here.
     */
    public static final int TYPE_WEB_VIEW = 2;
    public static final int TYPE_RSS = 3;
    public static final int TYPE_TEASER = 4;
    public static final int TYPE_CATEGORY_LIST = 6;

    /**
     * One card: type selects the title source, index selects the entry in that source, and
     * fullSpan decides whether the card spans all staggered columns.
     */
    public static class KioskItem {
        public final int type;
        public final int index;
        public final boolean fullSpan;

        public KioskItem(int type, int index) {
            this(type, index, false);
        }

        public KioskItem(int type, int index, boolean fullSpan) {
            this.type = type;
            this.index = index;
            this.fullSpan = fullSpan;
        }
    }

    protected final BaseActivity mActivity;
    protected final LayoutInflater mInflater;
    protected final VolatileResources mResources;
    protected final ProvisionalKt.ProvisionalItem mProvisional;
    protected final ProvisionalKt.ProvisionalItem mDemoProvisional;
    protected final boolean mIsFirstKioskTab;
    protected final List<? extends Teaser> mTeasers;
    protected final List<? extends YoutubeContentItem> mListOfYoutubeItems;
    protected final List<? extends FullRSS> mRssItems;
    protected final List<String> mWebViewUrls;
    protected final List<String> mPodcastModules;
    protected final JSONArray mAppendixCards;
    protected final List<String> mCategories;
    protected final List<String> mRssCategories;
    protected final int frontPageType;
    protected final List<KioskItem> mPositionTypeList;

    public KioskContentAdapter(BaseActivity activity, ProvisionalKt.ProvisionalItem provisional, List<? extends Teaser> teasers,
                               List<? extends YoutubeContentItem> youtubeContentItems, List<? extends FullRSS> rssList, boolean isFirstKioskTab,
                               ProvisionalKt.ProvisionalItem demoProvisional, boolean isSectionUnderCoverCard, OnListCollapsedListener collapsedListener) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mResources = Application.getVR();
        mProvisional = provisional;
        mDemoProvisional = demoProvisional;
        mIsFirstKioskTab = isFirstKioskTab;
        mTeasers = teasers;
        mListOfYoutubeItems = youtubeContentItems;
        mRssItems = rssList;
        mWebViewUrls = provisional.getWebViewUrls();
        mPodcastModules = provisional.getPodcastModules();
        mAppendixCards = provisional.getAppendixCards();
        mCategories = provisional.getCategories();
        mRssCategories = provisional.getRssCategories();
        frontPageType = provisional.getFrontPageType();
        // Must run last, because buildPositionTypeMap reads the fields above. It runs inside this
        // constructor, before any subclass field initializers, so implementations should rely only
        // on these protected fields.
        mPositionTypeList = buildPositionTypeMap();
    }

    protected abstract List<KioskItem> buildPositionTypeMap();

    /**
     * Each of these helpers appends one card for index and returns index + 1, so a builder can
     * keep a running counter. Example: addRssCard(2, list) adds (TYPE_RSS, 2) and returns 3.
     */
    protected int addWebViewCard(int index, List<KioskItem> list) {
        list.add(new KioskItem(TYPE_WEB_VIEW, index));
        return index + 1;
    }

    protected int addRssCard(int index, List<KioskItem> list) {
        list.add(new KioskItem(TYPE_RSS, index));
        return index + 1;
    }

    protected int addTeaserCard(int index, List<KioskItem> list) {
        list.add(new KioskItem(TYPE_TEASER, index));
        return index + 1;
    }

    /**
     * Returns nothing, unlike the helpers above. onlyCategory becomes the card's fullSpan.
     */
    protected void addCategoryListCard(int index, List<KioskItem> list, boolean onlyCategory) {
        list.add(new KioskItem(TYPE_CATEGORY_LIST, index, onlyCategory));
    }

    @Override
    public int getItemCount() {
        return mPositionTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mPositionTypeList.get(position).type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.kiosk_card, parent, false));
    }

    /**
     * Shows the item's title; an RSS card opens its article.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final KioskItem item = mPositionTypeList.get(position);
        // Only a StaggeredGridLayoutManager gives these params. Span is set on every bind because
        // a holder is recycled between cards with different spans.
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(item.fullSpan);
        }
        String title;
        // A negative index marks the cover or demo card, whatever the type. Type 10 takes the demo
        // provisional's title; any other type takes the regular provisional's title.
        if (item.index < 0) {
            title = (item.type == 10 ? mDemoProvisional : mProvisional).getTitle();
        } else if (item.type == 15 || item.type == 16) {
            // Types 15 and 16 both show the top story's title and ignore the index.
            title = mProvisional.getTopStory().getTitle();
        } else if (item.type == 20) {
            title = mPodcastModules.get(item.index);
        } else if (item.type == 18) {
            // optJSONObject returns null for an index out of range or an entry that is not an
            // object, so such an appendix card shows an empty title.
            JSONObject card = mAppendixCards.optJSONObject(item.index);
            title = card == null ? "" : card.optString("title");
        } else if (item.type == 5) {
            title = mListOfYoutubeItems.get(item.index).getTitle();
        } else if (item.type == 17) {
            title = mRssCategories.get(item.index);
        } else if (item.type == TYPE_WEB_VIEW) {
            title = mWebViewUrls.get(item.index);
        } else if (item.type == TYPE_RSS) {
            title = mRssItems.get(item.index).getTitle();
        } else if (item.type == TYPE_TEASER) {
            title = mTeasers.get(item.index).getTitle();
        } else {
            // TYPE_CATEGORY_LIST, and any type not matched above, reads mCategories by index.
            title = mCategories.get(item.index);
        }
        ((TextView) holder.contentView.findViewById(R.id.kiosk_card_title)).setText(title);
        // Non-RSS cards clear the listener, so a recycled holder does not keep an earlier RSS
        // card's click. The lambda captures this bind's item, so it opens the article at that
        // item's index.
        holder.contentView.setOnClickListener(item.type != TYPE_RSS ? null : v -> mActivity.startActivity(
                new Intent(mActivity, RssDetailActivity.class).putExtra("extra_rss_item", mRssItems.get(item.index))));
    }
}
