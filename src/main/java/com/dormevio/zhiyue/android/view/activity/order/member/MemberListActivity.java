/*
 * Lists the members of an order item page by page and lets the user message a member or open their
 * profile. A cursor string, offset, is shared between the list controller's load callbacks and
 * MemberListTask. A fresh load clears it, each request sends it with the item id, and a successful
 * reply replaces it with the server's next cursor, so load-more calls continue from there. The
 * cursor is also kept across instance-state saves. The header's right button opens the
 * group-notice screen for the same item.
 */
package com.dormevio.zhiyue.android.view.activity.order.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.OrderMemberMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderMemberMetas;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import java.util.List;

public class MemberListActivity extends FrameActivityBase {
    /**
     * ITEMID is the intent extra key for the item id, and OFFSET is the bundle key for the paging
     * cursor.
     */
    static final String ITEMID = "ITEMID";
    static final String OFFSET = "OFFSET";

    String itemId;
    GenericLoadMoreListController<OrderMemberMeta> listController;
    View topView;
    /**
     * Paging cursor; null requests the first page.
     */
    String offset;

    /**
     * onCreate reads the item id back from the intent extra stored under ITEMID.
     */
    public static void start(Activity activity, String itemId) {
        Intent intent = new Intent(activity, MemberListActivity.class);
        intent.putExtra(ITEMID, itemId);
        activity.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A blank cursor is not saved, so a restored instance then starts with offset null.
        if (StringUtils.isNotBlank(offset)) {
            outState.putString(OFFSET, offset);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_list);
        initSlidingMenu(true);
        findViewById(R.id.header_progress).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.text_header_title)).setText(R.string.member_list);
        itemId = getIntent().getStringExtra(ITEMID);
        final ZhiyueApplication app = (ZhiyueApplication) getApplication();
        final ZhiyueScopedImageFetcher imageFetcher = app.createScopedImageFetcher();
        topView = getLayoutInflater().inflate(R.layout.text_item_left, null);

        // Restores the cursor that onSaveInstanceState stored, if there is one.
        if (savedInstanceState != null) {
            offset = savedInstanceState.getString(OFFSET);
        }

        // topView holds the member-count line, which each successful load rewrites.
        listController = new GenericLoadMoreListController<OrderMemberMeta>(getActivity(),
                R.layout.member_item, (LoadMoreListView) findViewById(R.id.list),
                topView, new GenericListController.SetViewCallBack<OrderMemberMeta>() {
            @Override
            public void setData(View item, OrderMemberMeta orderMemberMeta) {
                if (orderMemberMeta != null) {
                    // user is final so that the click listeners below can capture it.
                    final OrderMemberMeta user = orderMemberMeta;
                    imageFetcher.loadCroppedImage(user.getAvatar(), 0, 0, (ImageView) item.findViewById(R.id.image_member));
                    ((TextView) item.findViewById(R.id.member_name)).setText(user.getName());
                    ((TextView) item.findViewById(R.id.member_status)).setText(String.format(getString(R.string.member_join_time), DateUtils.dateFormat1(user.getTime())));
                    item.findViewById(R.id.btn_member_msg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String myUserId = ((ZhiyueApplication) getApplication()).getZhiyueModel().getUserId();
                            // If the row's user id equals the signed-in user's id, a notice is
                            // shown instead of opening a chat.
                            if (StringUtils.equals(myUserId, user.getUserId())) {
                                notice(R.string.error_dont_send_to_self);
                            } else {
                                ChattingActivityFactory.startChatting(getActivity(), user.getName(), user.getUserId());
                            }
                        }
                    });
                    // The avatar and the info area both open the same user's profile.
                    item.findViewById(R.id.image_member).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UserInfoActivityFactory.start(getActivity(), user.getUserId(), false);
                        }
                    });
                    item.findViewById(R.id.info_member).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UserInfoActivityFactory.start(getActivity(), user.getUserId(), false);
                        }
                    });
                }
            }
        }, new GenericLoadMoreListController.LoadCallBack() {
            @Override
            public void loadNew(boolean toDoNext) {
                // Clearing the cursor makes the task fetch from the start.
                offset = null;
                new MemberListTask().execute();
            }

            @Override
            public void loadMore(List<Object> data) {
                // The cursor left by the last successful load picks the next page.
                new MemberListTask().execute();
            }
        });
        listController.resetFooter(false);
        ((Button) findViewById(R.id.btn_header_right_in_generic)).setText(R.string.member_group_notice_btn);
        findViewById(R.id.btn_header_right_in_generic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberGroupNoticeActivity.start(getActivity(), itemId);
            }
        });
        findViewById(R.id.btn_header_right_in_generic).setVisibility(View.VISIBLE);
    }

    class MemberListTask extends AsyncTask<Void, Void, OrderMemberMetas> {

        @Override
        protected OrderMemberMetas doInBackground(Void... voids) {
            ZhiyueApplication app = (ZhiyueApplication) getApplication();
            OrderMemberMetas orderMemberMetas = null;
            // Any exception is swallowed and leaves the result null, which onPostExecute reports
            // as a failed load.
            try {
                orderMemberMetas = app.getZhiyueModel().orderMembers(itemId, offset);
            } catch (Exception e) {
            }
            return orderMemberMetas;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The header spinner stays visible for the whole request and is hidden in
            // onPostExecute.
            findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(OrderMemberMetas orderMemberMetas) {
            super.onPostExecute(orderMemberMetas);

            findViewById(R.id.header_progress).setVisibility(View.GONE);
            // The loading state is cleared on both success and failure.
            listController.destoryLoading();

            if (orderMemberMetas == null) {
                notice(R.string.get_fail);
                // On failure the count line is hidden and the cursor is left as it was, so a later
                // load-more asks for the same page again.
                topView.findViewById(R.id.text_msg_left).setVisibility(View.GONE);
            } else {
                // The reply's next cursor is kept for the following loadMore call and for
                // onSaveInstanceState.
                offset = orderMemberMetas.getNext();
                ((TextView) topView.findViewById(R.id.text_msg_left)).setText(
                        String.format(getString(R.string.member_count), orderMemberMetas.size()));
                listController.setData(orderMemberMetas.getItems());
            }
        }
    }
}
