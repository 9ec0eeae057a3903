/*
 * Shows a merchant's customer evaluations: a header with speed and taste rating bars, score texts
 * and per-level counts, plus a paged, filterable list of comments. Every load path (first lazy
 * load, pull to refresh, tab switch, scroll to end) starts a GetEvalAsyncTask, which posts
 * merchant_id, the eval level, the user token and currentPage. On the UI thread its result feeds
 * updateEvalHeader, is appended to commentList, and is shown through showContent. requestSeq is
 * bumped before each fresh first-page request so that responses from superseded tasks are dropped
 * instead of appended to the new list.
 */
package com.oblatia.quamenia.mystore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.CommentItem;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.home.HomeFragment;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.util.MyAsyncTask;
import com.oblatia.quamenia.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvalFragment extends HomeFragment implements View.OnClickListener {
    private EvalAdapter mEvalAdapter;
    private RatingBar speed_rating;
    private RatingBar taste_rating;
    private TextView txt_total_comment_score;
    private TextView txt_taste_comment_score;
    private TextView txt_dispatch_comment_score;
    private List<CommentItem> commentList = new ArrayList<CommentItem>();
    private AutoListView list_comment;
    /**
     * One-based page number sent as curpage; refresh and switchComment reset it to 1, loadMore
     * increments it.
     */
    private int currentPage = 1;
    /**
     * Picks which indicator showProgress reveals: the full-page loader when false, the refresh
     * progress view when true.
     */
    private boolean loadMore = false;
    /**
     * Copied from the response's top-level "hasmore"; loadMore only requests another page while it
     * is true.
     */
    private boolean hasMore;
    /**
     * True when the current filter's first page returned no comments; passed to setLoadFull
     * together with hasMore.
     */
    private boolean isZero;
    private String merchant_id;
    /**
     * Current eval_level filter as set by switchComment: "0" all, "1" good, "2" middle, "3" bad.
     */
    private String evaltype = "0";
    /**
     * Generation counter: each task copies it when constructed and ignores its response if it has
     * changed by the time the response arrives.
     */
    private int requestSeq;
    private View ll_refresh_empty;
    private View ll_refresh_progress;
    private View ll_page_load;
    private View ll_layout_content;
    private TextView txt_all_comment_count;
    private TextView txt_good_comment_count;
    private TextView txt_neutral_comment_count;
    private TextView txt_bad_comment_count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.takeout_fragment_poi_comment, null);


        speed_rating = (RatingBar) mRootView.findViewById(R.id.speed_rating);
        taste_rating = (RatingBar) mRootView.findViewById(R.id.taste_rating);

        ll_page_load = mRootView.findViewById(R.id.page_load);
        ll_layout_content = mRootView.findViewById(R.id.layout_content);
        ll_refresh_empty = mRootView.findViewById(R.id.ll_refresh_empty);
        ll_refresh_progress = mRootView.findViewById(R.id.refresh_progress);


        list_comment = (AutoListView) mRootView.findViewById(R.id.list_comment);
        // The adapter keeps this same list, so clearing or appending to commentList and then
        // calling notifyDataSetChanged is enough to redraw.
        mEvalAdapter = new EvalAdapter(getActivity(), commentList);
        list_comment.setAdapter(mEvalAdapter);

        list_comment.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                loadMore();
            }
        });

        list_comment.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Restarts at page 1 with the current filter; the list is cleared and requestSeq
                // bumped first so a page still in flight cannot land in the emptied list.
                loadMore = false;
                currentPage = 1;
                commentList.clear();
                requestSeq++;
                GetEvalAsyncTask g = new GetEvalAsyncTask();
                g.execute(new String[]{evaltype});
            }
        });

        // Requires the hosting activity's intent to carry extras with "merchant_id"; every request
        // sends this value.
        merchant_id = getActivity().getIntent().getExtras().getString(
                "merchant_id");

        txt_all_comment_count = (TextView) mRootView.findViewById(R.id.txt_all_comment_count);
        txt_good_comment_count = (TextView) mRootView
                .findViewById(R.id.txt_good_comment_count);
        txt_neutral_comment_count = (TextView) mRootView
                .findViewById(R.id.txt_neutral_comment_count);
        txt_bad_comment_count = (TextView) mRootView
                .findViewById(R.id.txt_bad_comment_count);
        // The "all" tab starts selected, matching the unfiltered "0" request made by lazyLoad.
        txt_all_comment_count.setSelected(true);
        txt_all_comment_count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setAllUnSelected();
                v.setSelected(true);

                // Each tab clears all selections, marks itself, and reloads through switchComment
                // with its own state key.
                loadMore = true;
                switchComment("all");
            }
        });

        txt_good_comment_count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setAllUnSelected();
                v.setSelected(true);

                loadMore = true;
                switchComment("good");
            }
        });

        txt_neutral_comment_count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setAllUnSelected();
                v.setSelected(true);

                loadMore = true;
                switchComment("middle");
            }
        });

        txt_bad_comment_count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setAllUnSelected();
                v.setSelected(true);

                loadMore = true;
                switchComment("bad");
            }
        });

        txt_total_comment_score = (TextView) mRootView
                .findViewById(R.id.txt_total_comment_score);
        txt_taste_comment_score = (TextView) mRootView
                .findViewById(R.id.txt_taste_comment_score);
        txt_dispatch_comment_score = (TextView) mRootView
                .findViewById(R.id.txt_dispatch_comment_score);
    }

    @Override
    protected void lazyLoad() {
        // Loads only once the view is prepared and visible and has not already loaded, and skips
        // the load if comments are already held, so revisiting the tab does not fetch again.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        if (commentList.size() > 0) {// 已经有数据
            return;
        }

        loadMore = false;

        GetEvalAsyncTask g = new GetEvalAsyncTask();
        // First load always asks for level "0" on page 1.
        g.execute(new String[]{"0"});
    }

    private void showProgress() {
        if (!loadMore) {
            ll_page_load.setVisibility(View.VISIBLE);
        } else {
            ll_refresh_progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after every accepted response, even when json is null or parsing failed, so the loaders
     * are always hidden and the list leaves its refreshing state; the empty view appears whenever
     * commentList ends up with no items.
     */
    private void showContent() {
        ll_page_load.setVisibility(View.GONE);
        ll_refresh_progress.setVisibility(View.GONE);
        ll_layout_content.setVisibility(View.VISIBLE);

        if (commentList.size() == 0) {
            ll_refresh_empty.setVisibility(View.VISIBLE);
        } else {
            ll_refresh_empty.setVisibility(View.GONE);
        }

        mEvalAdapter.notifyDataSetChanged();

        list_comment.onRefreshComplete();
    }

    /**
     * Fetches the next page with the same filter without bumping requestSeq, so its response is
     * appended unless a refresh or tab switch starts in between; with no more pages it just ends
     * the list's loading state.
     */
    private void loadMore() {
        if (hasMore) {
            loadMore = true;
            currentPage++;
            GetEvalAsyncTask g = new GetEvalAsyncTask();
            g.execute(new String[]{evaltype});
        } else {
            list_comment.getHandler().sendEmptyMessageDelayed(0, 500);
            list_comment.onRefreshComplete();
        }
    }


    /**
     * Resets paging, empties the list and tells the list there is nothing more before the new
     * request, then maps state to evaltype; any unrecognised state, including "all", falls back to
     * "0". For example, tapping the bad tab sets evaltype to "3", currentPage to 1, and raises
     * requestSeq from n to n+1 before the task is created.
     */
    public void switchComment(String state) {
        // 确认下一页的状态，是否有下一页和是有评论
        isZero = true;
        currentPage = 1;
        hasMore = false;
        commentList.clear();
        list_comment.setLoadFull(hasMore, isZero);
        list_comment.onRefreshComplete();
        if ("good".equals(state)) {
            evaltype = "1";
        } else if ("middle".equals(state)) {
            evaltype = "2";
        } else if ("bad".equals(state)) {
            evaltype = "3";
        } else {
            evaltype = "0";
        }
        requestSeq++;
        new GetEvalAsyncTask()
                .execute(new String[]{evaltype});

    }

    class GetEvalAsyncTask extends MyAsyncTask {

        private JSONObject json;
        /**
         * Field initializer runs when the task is created on the UI thread, capturing the
         * generation the task belongs to.
         */
        private final int seq = requestSeq;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... args) {
            // The result travels through the json field rather than the return value; currentPage
            // is read here, when the URL is built.
            super.doInBackground(args);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("merchant_id", merchant_id));
            params.add(new BasicNameValuePair("eval_level", args[0]));
            params.add(new BasicNameValuePair("key", User.getUser().getToken()));

            JSONParser parser = new JSONParser();
            json = parser
                    .makeHttpRequest(
                            "https://api.example/mobile/index.php?act=wm_merchant&op=view_merchant_eval&curpage="
                                    + currentPage, "POST", params);

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A refresh or tab switch happened after this task was created, so its page belongs to
            // an older request and is discarded.
            if (seq != requestSeq) {
                return;
            }

            if (json != null) {
                try {
                    JSONObject datas = json.getJSONObject("datas");
                    // hasmore sits at the top level, not under datas; any missing key throws
                    // JSONException, which stops parsing but keeps items already added.
                    hasMore = json.getBoolean("hasmore");

                    JSONObject eval_statistics = datas
                            .getJSONObject("eval_statistics");
                    updateEvalHeader(eval_statistics);

                    JSONArray eval_list = datas.getJSONArray("eval_list");
                    for (int i = 0; i < eval_list.length(); i++) {
                        JSONObject eval = eval_list.getJSONObject(i);
                        CommentItem item = new CommentItem();

                        // A score of "null" or "0" is shown as "5"; for example "0" becomes "5"
                        // while "3" stays "3". Speed and serve scores below follow the same rule.
                        item.taste_score = eval.getString("taste_score")
                                .equalsIgnoreCase("null")
                                || eval.getString("taste_score")
                                .equalsIgnoreCase("0") ? "5" : eval
                                .getString("taste_score");
                        item.speed_score = eval.getString("speed_score")
                                .equalsIgnoreCase("null")
                                || eval.getString("speed_score")
                                .equalsIgnoreCase("0") ? "5" : eval
                                .getString("speed_score");
                        item.serve_score = eval.getString("serve_score")
                                .equalsIgnoreCase("null")
                                || eval.getString("serve_score")
                                .equalsIgnoreCase("0") ? "5" : eval
                                .getString("serve_score");
                        item.eval_level = eval.getString("eval_level");
                        item.content = eval.getString("content");
                        item.hf_content = eval.getString("hf_content");
                        item.member_avatar = eval
                                .getString("member_avatarURL");
                        item.member_time = eval.getString("member_time");
                        item.ping_time = eval.getString("ping_time");
                        item.member_name = eval.getString("member_name");
                        item.sendtime = eval.getString("sendtime");

                        // Each attachment entry is read as a string and appended to the item's
                        // attachment list.
                        JSONArray attachmentArray = eval.getJSONArray("attachment");
                        for(int j = 0;j < attachmentArray.length();j ++) {
                            item.attachment.add(attachmentArray.getString(j));
                        }

                        commentList.add(item);
                    }

                    // isZero is recomputed only for page 1; later pages keep the value set by the
                    // first page of the same filter.
                    if (currentPage == 1) {
                        if (commentList.size() == 0) {
                            isZero = true;
                        } else {
                            isZero = false;
                        }
                    }
                    list_comment.setLoadFull(hasMore, isZero);

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
            showContent();

        }

    }

    @Override
    public void onClick(View v) {
    }

    private void setAllUnSelected() {
        txt_all_comment_count.setSelected(false);
        txt_good_comment_count.setSelected(false);
        txt_neutral_comment_count.setSelected(false);
        txt_bad_comment_count.setSelected(false);
    }

    /**
     * Non-numeric text such as "null" yields 0 instead of throwing; "4.5" yields 4.5f.
     */
    private static float parseRating(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * All seven keys are read before any view is touched, so one missing key leaves the whole
     * header unchanged. The rating bars take parsed numbers, the score texts show the raw strings,
     * and each count label fills its string resource's format with one value ("normal" feeds the
     * middle tab).
     */
    private void updateEvalHeader(JSONObject eval_statistics) {
        try {
            String all_eval = eval_statistics.getString("all_eval");
            String dishes_evel = eval_statistics.getString("dishes_evel");
            String send_eval = eval_statistics.getString("send_eval");

            String good = eval_statistics.getString("good");
            String bad = eval_statistics.getString("bad");
            String all = eval_statistics.getString("all");
            String normal = eval_statistics.getString("normal");

            speed_rating.setRating(parseRating(send_eval));

            taste_rating.setRating(parseRating(dishes_evel));

            txt_total_comment_score.setText(all_eval);
            txt_taste_comment_score.setText(dishes_evel);
            txt_dispatch_comment_score.setText(send_eval);

            txt_all_comment_count.setText(String.format(getResources()
                    .getString(R.string.takeout_eval_all), all));
            txt_good_comment_count.setText(String.format(getResources()
                    .getString(R.string.takeout_eval_good), good));
            txt_neutral_comment_count.setText(String.format(getResources()
                    .getString(R.string.takeout_eval_middle), normal));
            txt_bad_comment_count.setText(String.format(getResources()
                    .getString(R.string.takeout_eval_bad), bad));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
