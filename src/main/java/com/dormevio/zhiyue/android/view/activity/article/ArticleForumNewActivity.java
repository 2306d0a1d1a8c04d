/*
 * Shows one forum post with its comment thread. The post body, author header, optional ad and
 * delete button sit in a separately inflated item view, while a ForumPostController drives the
 * comment list and a CommentInputViewV2Controller drives the reply box in the footer. onCreate
 * builds these in a fixed order and wires their callbacks, so posting or deleting a comment
 * adjusts the article's comment count and sets the commented flag. The inner MoreActions class
 * holds the menu state (author-only filter, reverse order, like) and reloads the list when that
 * state changes. Saved instance state carries the draft and menu state across recreation, and
 * finish() reports deletion or commenting through the result code.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.StickerGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.utils.umeng.UmengAdFetcher;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostController;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostItemMoreDialog;
import com.dormevio.zhiyue.android.view.activity.article.likeview.LikeView;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.utils.ForumHeaderView;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.ayncio.AuthBlockList;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.InformCommentTask;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import java.io.IOException;
import java.util.List;

public class ArticleForumNewActivity extends ArticleActivityView 
										implements EmoticonGridFragment.OnEmojiconClickedListener, 
												   EmotionInputFragment.OnEmoticonBackspaceClickedListener,
												   StickerGridFragment.OnStickerClickedListener{
	
	/**
	 * Bundle key for the commented flag, so the caller still gets the "commented" result after the
	 * activity is recreated.
	 */
	private static final String BUNDLE_COMMENTED = "bundle_commented";
	
	/**
	 * Bundle key for the draft comment text, which onCreate hands to CommentInputViewV2 when it
	 * builds the input view.
	 */
	private static final String BUNDLE_COMMENT_STATE = "bundle_comment_state";
	
	/**
	 * Bundle key for the draft's attached images, stored as a JSON array of ImageDraftImpl.
	 */
	private static final String BUNDLE_COMMENT_IMAGES = "bundle_comment_images";
	
	/**
	 * Bundle key for the id of the comment being replied to. It is written only when a reply
	 * target is set.
	 */
	private static final String BUNDLE_COMMENT_ID = "bundle_comment_id";
	
	/**
	 * Bundle key for the reply hint text saved along with the reply target id, so the "reply to"
	 * prompt can be rebuilt.
	 */
	private static final String BUNDLE_COMMENT_RESEVED_TEXT = "bundle_comment_reseved_text";

	/**
	 * Created only when ads are enabled, the intent asks for an ad, the ad type is UMENG and a
	 * fetcher exists. Otherwise it stays null.
	 */
	protected UmengAdView umengAdView;
	
	ForumPostController forumPostController;
	
	/**
	 * Item view holding the title, body, creator header, ad slot and delete button. It is given
	 * both to super.init and to the ForumPostController.
	 */
	View articleViewItem;
	
	ForumHeaderView forumHeaderView;
	
	/* 文章是否被删除 */
    private boolean deleted = false;
    
    /**
     * Set when a comment is posted or deleted, here or through restored state. finish() then
     * returns code 5 with the article id.
     */
    private boolean commented = false;
    
    private boolean blockUser = false;
    
    /**
     * Flips on every change of reading order from the menu, so two changes cancel out. onDestroy
     * saves the reverse settings only when it is true.
     */
    private boolean isReverseChanged = false;
    
    /**
     * Menu state object. It is created in onCreate before the header listeners that call setLike
     * on it.
     */
    MoreActions moreActions = null;
    
    CommentInputViewV2Controller commentInputViewController;

    /**
     * Shared with the ForumPostController and recycled in onPause.
     */
    AudioPlayMap audioPlayMap;

    /**
     * Builds the whole screen in order: layout, ad, header, delete button, comment input, comment
     * list, restored state, then callbacks. The input controller must exist before the list
     * controller and the state restore, because both use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no article data, only a notice is shown and onCreate returns before any layout or
        // controller is set up, so those fields stay null. onPause checks audioPlayMap for this
        // reason.
        if (curAtom == null) {
            notice(R.string.error_article_data);
            return;
        }

        setContentView(R.layout.article_forum_new);
        super.initSlidingMenu(false);

        setTitleView(ArticleActivityFactory.getInputTitle(getIntent()));
        
        imageLoader = new ArticleImageLoader(imageFetcher);

        // Inflated without a parent, because it is handed to the list controller below rather than
        // placed in the layout directly.
        articleViewItem = getLayoutInflater().inflate(R.layout.forum_article_item, null);
        
//      初始化广告
        if (zhiyueApplication.showAd() && ArticleActivityFactory.getInputNeedAd(getIntent())) {   
        	// The ad type picks which ad view is filled. A type other than UMENG or BAIDU leaves
        	// the ad area as inflated.
        	if(zhiyueApplication.getAdType().equals(AppParams.AdType.UMENG)){
        		UmengAdFetcher umengAdFetcher = zhiyueApplication.getUmengAdFetcher(); 
                if (umengAdFetcher != null) {
                    umengAdView = new UmengAdView(ArticleForumNewActivity.this, umengAdFetcher, getResources(), imageFetcher);
                    umengAdView.initAdView(articleViewItem, umengAdFetcher.getNext());
                }
        	} else if(zhiyueApplication.getAdType().equals(AppParams.AdType.BAIDU)){
        		RelativeLayout layout = (RelativeLayout)articleViewItem.findViewById(R.id.lay_ad_baidu);
        		initBaiduAd(layout, zhiyueApplication.getAdSlot());
        	}
        }
        
        articleJumper = new ArticleJumper(this, ArticleActivityFactory.getInputNeedAd(getIntent()));

        // Binds the header to the creator_field view in the item view. That view is hidden further
        // down when stats are missing.
        forumHeaderView = new ForumHeaderView(articleViewItem.findViewById(R.id.creator_field));
        super.init(articleViewItem);
        
        
    	final Article article = curAtom.getArticle();
        final ArticleStat stat = article.getStat();        
        
        ((TextView)articleViewItem.findViewById(R.id.article_title_field)).setText(article.getTitle());
        
        articleView.setData(article, article.getContent());
        
        final UserInfo userInfo = article.getCreator();
        final UserStat userStat = article.getUserStat();
        
        // The saved reading order for this article picks the list order. It is passed to the list
        // controller as 0 when reversed and 1 when not.
        boolean isReverse = zhiyueModel.getMyArticleReverseManager().isArticleReverse(article.getId());//=false->升序   =true->降序
        
        // The author id, not a display name, goes into MoreActions, where it is used for the
        // author filter and for blocking. The like state comes from userStat, with 0 liked meaning
        // not liked.
        moreActions = new MoreActions(userInfo != null ? userInfo.getUserId() : null,
        		userStat != null ? userStat.getLiked() > 0 : false, isReverse);
        
        // The header is filled only when both stats objects exist. A post without a creator is
        // shown under the admin name with no avatar or region.
        if (stat != null && userStat != null) {
        	if (userInfo != null) {
            	forumHeaderView.setDataOwner(imageFetcher, userInfo.getName(), userInfo.getAvatar(), DateUtils.friendDate(article.getUpdateTime()),
            			stat.getLikeCount(), stat.getCommentCount(), userStat.getLiked() > 0, userInfo.getRegion(), userInfo.getAddr(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	onLikeClick(null);
                    	// Keeps the menu's like or unlike choice in step with a like from the
                    	// header. The new state is the opposite of userStat's liked flag as read
                    	// after onLikeClick returns.
                    	moreActions.setLike(userStat.getLiked() > 0 ? false : true);
                    }
                });

            	articleViewItem.findViewById(R.id.lay_user_info).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserInfoActivityFactory.start(getActivity(), userInfo.getUserId(), userInfo.getAvatar(), userInfo.getName(), false);
                    }
                });
            } else {
            	forumHeaderView.setDataOwner(
            			imageFetcher,
            			getString(R.string.admin_name),
            			null,
            			DateUtils.friendDate(article.getUpdateTime()),
            			stat.getLikeCount(),
            			stat.getCommentCount(),
            			userStat.getLiked() > 0,
            			null,
            			null,
            			new View.OnClickListener() {
            				@Override
                    		public void onClick(View v) {
            					onLikeClick(null);
                            	moreActions.setLike(userStat.getLiked() > 0 ? false : true);
                            }
            			});
            }
            
        } else {
        	articleViewItem.findViewById(R.id.creator_field).setVisibility(View.GONE);
        }
        
        User user = zhiyueModel.getUser();
        // The delete button is shown to admins and to the post's own author, found by comparing
        // the user id with the creator id.
        if (article != null && user != null && (user.isAdmin() || (userInfo != null && StringUtils.equals(user.getId(), userInfo.getUserId())))) {
            articleViewItem.findViewById(R.id.text_delete_post).setVisibility(View.VISIBLE);

            articleViewItem.findViewById(R.id.text_delete_post).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteArticle(article.getItemId(), article.getTitle(), new ActionTask.ActionCallback() {
                        @Override
                        public void onBegin() {
                            findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
                            findViewById(R.id.header_share).setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void handle(Exception e, ActionMessage message) {
                            findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            findViewById(R.id.header_share).setVisibility(View.VISIBLE);

                            // The post counts as deleted only when there is no exception, a
                            // message is present and its code is 0. A non-zero code shows the
                            // server's message, and an exception goes to noticeException.
                            if (e == null && message != null) {
                                if (message.getCode() != 0) {
                                    Notice.notice(getActivity(), message.getMessage());
                                } else {
                                    deleted = true;
                                    Notice.notice(getActivity(), "删除成功");
                                    finish();
                                }
                            } else
                                Notice.noticeException(getActivity(), e);
                        }
                    });
                }
            });

        } else {
        	articleViewItem.findViewById(R.id.text_delete_post).setVisibility(View.GONE);
        }
        
        View footer = findViewById(R.id.footer);
        // Without saved state the draft starts as an empty string. With saved state,
        // Bundle.getString returns null if the key was never written.
        String savedTextComment = (savedInstanceState != null) ? savedInstanceState.getString(BUNDLE_COMMENT_STATE) : "";
        RelativeLayout startRecord = (RelativeLayout)findViewById(R.id.lay_start_record);
        RelativeLayout cancelRecord = (RelativeLayout)findViewById(R.id.lay_cancel_record);
        CommentInputViewV2 commentInputView = new CommentInputViewV2(footer, savedTextComment, 
        		startRecord, cancelRecord);
        
        // Request codes 11, 21 and 22 given here are the ones onActivityResult routes back to this
        // controller. The first reply target is the article itself, with an empty hint and no
        // comment id.
        commentInputViewController = new CommentInputViewV2Controller(this, commentInputView, 
                11,
                false,
                new CommentInputViewController.ReplyMeta("", article.getId(), null),
                21,
                22);
        commentInputViewController.setVisible(true);
        
		audioPlayMap = new AudioPlayMap();
        // The list controller receives the input controller so replies can be started from list
        // items. It also gets the reply and delete callbacks below and the same order value
        // computed from isReverse.
        forumPostController = new ForumPostController(getActivity(),
        		(LoadMoreListView)findViewById(R.id.list), articleViewItem,
        		commentInputViewController, article.getId(), article.getCreator(),
        		new ForumPostItemMoreDialog.OnReplyClickListener() {
			
			@Override
			public void onReply(String commentId, String userName) {
				String nameInHint = userName;
				// Long names are cut for the hint. For example, a 12-character name keeps its
				// first 10 characters followed by "..".
				if (nameInHint.length() > 10) {
					nameInHint = nameInHint.substring(0, 10) + "..";
				}
				String infoText = "回复 " + nameInHint + "：";
				commentInputViewController.beginReplyMeta(new CommentInputViewController.ReplyMeta(infoText, article.getId(), commentId));
			}
		}, new ForumPostItemMoreDialog.OnDeletedCommentCallback() {
			
			@Override
			public void onDeletedComment() {
				commented = true;
                if (curAtom.getArticle().getStat() != null) {
                    // Decrements the cached comment count but never lets it go below zero. A count
                    // of 0 would give -1, which is stored as 0.
                    int count = curAtom.getArticle().getStat().getCommentCount() - 1;
                    curAtom.getArticle().getStat().setCommentCount(count < 0 ? 0 : count);
                }
			}
		}, audioPlayMap, isReverse ? 0 : 1);
        
        // Restores commented, draft images, reply target and menu state. Any exception abandons
        // the rest of the restore silently.
        if (savedInstanceState != null) {
        	try {
        		commented = savedInstanceState.getBoolean(BUNDLE_COMMENTED, false);
        		String json = savedInstanceState.getString(BUNDLE_COMMENT_IMAGES);
        		if (StringUtils.isNotBlank(json)) {
        			List<ImageDraftImpl> imageList = JsonParser.getArrayEx(json, ImageDraftImpl.class);
        			if (imageList != null) {
        				commentInputViewController.setImageList(imageList);
        				// Opens the extra panel so the restored images are visible at once.
        				commentInputViewController.setMoreViewPanelVisible(true);
        			}
        		}
        		String commentId = savedInstanceState.getString(BUNDLE_COMMENT_ID);
        		if (StringUtils.isNotBlank(commentId)) {
        			String resevedText = savedInstanceState.getString(BUNDLE_COMMENT_RESEVED_TEXT);
        			commentInputViewController.beginReplyMeta(new CommentInputViewController.ReplyMeta(resevedText, article.getId(), commentId));
        		}
        		// This also triggers reload(0), so the list is fetched again with the restored
        		// author filter and order.
        		moreActions.onRestoreInstanceState(savedInstanceState);
        	} catch (Exception e) {

			}
        }
        
        commentInputViewController.setCallback(new CommentInputViewController.Callback() {
			
			@Override
			public void onNewComment(ActionMessage actionMessage) {
				// In normal order the list is refreshed from the server. In reverse order the new
				// comment is parsed from the message's extra JSON, given the current user as its
				// author, and added locally.
				if (!moreActions.isReverse) {
					forumPostController.refresh();
				} else {
					if(StringUtils.isNotBlank(actionMessage.getExtra())) {
						try {
							ArticleComment comment = JsonParser.getValueEx(actionMessage.getExtra(), ArticleComment.class);
							if(comment != null)
								comment.setUser(new UserInfo(zhiyueModel.getUser()));
							forumPostController.addNewComment(comment);
						} catch(Exception e) {}
					} 
				}
				// Counting happens whichever way the list was updated, and the success notice
				// follows.
				commented = true;
                if (curAtom.getArticle().getStat() != null) {
                    int count = curAtom.getArticle().getStat().getCommentCount() + 1;
                    curAtom.getArticle().getStat().setCommentCount(count);
                }
				notice(R.string.forum_comment_post_success);
			}
		});
        
        findViewById(R.id.header_more).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				moreActions.show();
			}
		});

        findViewById(R.id.header_share).setVisibility(View.VISIBLE);
        findViewById(R.id.header_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onShareClick(view);
			}
		});
        
        // A tap on the post body hides the keyboard and drops any pending reply target. Returning
        // false lets the touch reach other handlers.
        articleViewItem.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					ViewUtils.hideSoftInputMode(view, getActivity(), true);
					commentInputViewController.onCancelReplyComment();
				}
				return false;
			}
		});
        
        // Regenerates the local CSS file through the model. An IOException is only printed and
        // does not stop the screen.
        try {
        	zhiyueApplication.getZhiyueModel().genLocalCssFile();

        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Frees the bitmaps held by image views under the article root.
        ImageWorker.recycleImageViewChilds(findViewById(R.id.article_root));
        
        if(isReverseChanged){
        	// Saves the reverse settings on a background task, and only when a net change of order
        	// was made.
        	new GenericAsyncTask<Boolean>() {

				@Override
				protected void query(Result result)
						throws Exception {
					// 退出时保存追帖的状态信息
					zhiyueModel.getMyArticleReverseManager().saveMyArticleReverse();
					
				}
        		
        	}.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Routes results by request code: 11 re-shows the SNS bind view, 21 and 22 go to the
        // comment input controller, and 1 to 3 go to the share-bind handler with the current
        // article. Other codes are ignored here.
        switch (requestCode) {
        case 11:
            commentInputViewController.setSnsBindShow(true);
            break;
        case 21:
        case 22:
			commentInputViewController.onActivityResult(requestCode, resultCode, data);
			break;
		case 1:
		case 2:
		case 3:
			onShareBindActivityResult(requestCode, resultCode, data, getArticle());
			break;
        }
    }

    @Override
    protected void onPause() {
        Log.d("ArticleActivityView", "onPause(), cancel all");
        super.onPause();
        // audioPlayMap is null when onCreate returned early for missing article data.
        if (audioPlayMap != null) {
            audioPlayMap.recycle();
        }
    }

    public void onFinishClick(View v) {
        finish();
    }

    public void onLinkClick(View v) {
        if (curAtom != null)
            InternalBrowserFactory.start(getActivity(), curAtom.getArticleTitle(), curAtom.getArticle().getUrl(), false, true, null, true);
    }

    /**
     * The result is 2 for a deleted post, or 5 with ARTICLE_ID when comments changed. Otherwise
     * the default result is left unchanged.
     */
    @Override
    public void finish() {
        Log.d("ArticleActivityView", "finish()");
        if (deleted) {
            setResult(2);
        } else if (commented) {
            Intent data = new Intent();
            data.putExtra("ARTICLE_ID", getArticle().getId());
            setResult(5, data);
        }
        super.finish();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	// Everything here sits in one try, so an exception at any step skips the remaining keys,
    	// including the menu state written last.
    	try {
    		EditText text = (EditText)findViewById(R.id.text);
        	outState.putString(BUNDLE_COMMENT_STATE, text.getText().toString());
        	outState.putBoolean(BUNDLE_COMMENTED, commented);
        	// Images are written only when the draft has at least one, so the restore path sees a
        	// blank string and skips them.
        	if (commentInputViewController != null && commentInputViewController.getImageInfos() != null
        			&& commentInputViewController.getImageInfos().size() > 0) {
        		String json = JsonWriter.writeValue(commentInputViewController.getImageInfos());
        		outState.putString(BUNDLE_COMMENT_IMAGES, json);
        	}
        	// A reply target with a blank comment id is the article itself and is not saved.
        	CommentInputViewController.ReplyMeta replyMeta = commentInputViewController.getReplyMeta();
        	if (replyMeta != null && StringUtils.isNotBlank(replyMeta.getCommentId())) {
        		outState.putString(BUNDLE_COMMENT_ID, replyMeta.getCommentId());
        		outState.putString(BUNDLE_COMMENT_RESEVED_TEXT, replyMeta.getResevedText());
        	}
    		moreActions.onSaveInstanceState(outState);
    	} catch (Exception e) {}
    }

	/**
	 * Supplies the like view from the forum header for the base class's like handling.
	 */
	@Override
	protected LikeView getLikeView() {
		return forumHeaderView.getLikeView();
	}

	@Override
	protected int getShareImageIndex() {
		return 0;
	}
	
	/**
	 * State and views of the full-screen "more" menu. Fields for the option views are null until
	 * show() first calls initView, and the boolean flags outlive each dialog.
	 */
	class MoreActions {
//		阅读模式
		private static final String BUNDLE_IS_REVERSE = "bundle_is_reverse";
		private static final String BUNDLE_IS_OWNER = "bundle_is_owner";
		
		View owner;
		View block;
		View like;
		View share;
		View inform;
		View ownerCancel;
		View likeCancel;
		View reverse;
		View reverseCancel;
		/**
		 * Holds the creator's user id as passed from onCreate, or null for a post without a
		 * creator.
		 */
		String ownerName;
		/**
		 * When true, reload passes ownerName to the list controller instead of null.
		 */
		boolean isOwner;
		public boolean isReverse;
	 	boolean isLike;

		MoreActions(String ownerName, boolean isLike, boolean isReverse) {
			this.ownerName = ownerName;
			this.isLike = isLike;
			this.isOwner = false;
			this.isReverse = isReverse;
		}

		/**
		 * Only the author filter and the order are saved. The like state is rebuilt from the
		 * article in onCreate.
		 */
		public void onSaveInstanceState(Bundle outState) {
			try {
				outState.putBoolean(BUNDLE_IS_OWNER, isOwner);
				outState.putBoolean(BUNDLE_IS_REVERSE, isReverse);
			} catch (Exception e) {}
		}
		
		public void onRestoreInstanceState(Bundle savedInstanceState) {
			if (savedInstanceState != null) {
				try {
					isOwner = savedInstanceState.getBoolean(BUNDLE_IS_OWNER, false);
					isReverse = savedInstanceState.getBoolean(BUNDLE_IS_REVERSE, false);
					// Reloads with selection 0 so the list matches the restored filter and order.
					reload(0);
				} catch (Exception e) {}
			}
		}
		
		/**
		 * Reloads the list from the current flags. For example, isOwner false and isReverse true
		 * give reload(null, 0, selection).
		 */
		private void reload(int selection) {
			forumPostController.reload(isOwner ? ownerName : null, isReverse ? 0 : 1, selection);
		}

		/**
		 * Builds a new dialog on every call and sizes both the window and the content root to the
		 * display's width and height.
		 */
		public void show() {
			final Dialog dialog = new Dialog(getActivity(), R.style.common_dialog);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
			final View moreRoot = inflater.inflate(R.layout.article_more_action, null);
			// The full-screen root acts as the backdrop, so a tap on it dismisses the menu.
			moreRoot.findViewById(R.id.lay_more_action).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			// On dismiss, bitmaps in this menu's views are freed, because a fresh view tree is
			// inflated on the next show.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ImageWorker.recycleImageViewChilds(moreRoot);
				}
			});
			// 得到对话框
			Window dialogWindow = dialog.getWindow();
			WindowManager m = getActivity().getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
			((LinearLayout) moreRoot.findViewById(R.id.lay_more_action)).setMinimumHeight(d.getHeight());
			((LinearLayout) moreRoot.findViewById(R.id.lay_more_action)).setMinimumWidth(d.getWidth());
			// Wires the options and sets their visibility before the content is attached.
			initView(dialog, moreRoot);
			dialog.setContentView(moreRoot);
			// Touches are not treated as outside the dialog. Dismissal comes from the backdrop and
			// the individual actions.
			dialog.setCanceledOnTouchOutside(false);
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			p.width = d.getWidth(); // 宽度设置为屏幕宽度
			p.height = d.getHeight(); // 高度设置为屏幕高度
			
			dialogWindow.setAttributes(p); // 设置生效
			dialog.show();
		}
		
		/**
		 * Each option comes as a pair: an action and its cancel view. Only one of each pair is
		 * visible, chosen at the end of this method from the current flags.
		 */
		private void initView(final Dialog dialog, View moreRoot) {
			owner = moreRoot.findViewById(R.id.lay_owner);
			ownerCancel = moreRoot.findViewById(R.id.lay_owner_cancel);
			reverse = moreRoot.findViewById(R.id.lay_order);
			reverseCancel = moreRoot.findViewById(R.id.lay_order_cancel);
			like = moreRoot.findViewById(R.id.lay_like);
			likeCancel = moreRoot.findViewById(R.id.lay_like_cancel);
			share = moreRoot.findViewById(R.id.lay_share);
			block = moreRoot.findViewById(R.id.lay_block);
			inform = moreRoot.findViewById(R.id.lay_inform);
			// Selecting the author filter or clearing it reloads from the top with selection 0 and
			// closes the menu.
			owner.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					isOwner = true;
					reload(0);
					dialog.dismiss();
				}
			});
			ownerCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					isOwner = false;
					reload(0);
					dialog.dismiss();
				}
			});
			//增加阅读模式选择
			reverse.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Order changes reload with selection 2 and store the choice for this article
					// id in the reverse manager. The manager persists it in onDestroy if the net
					// state changed.
					isReverse = true;
					reload(2);
					dialog.dismiss();
					zhiyueModel.getMyArticleReverseManager().setArticleReverse(getArticle().getId());
					//标识阅读是否被更改过
					if(isReverseChanged){
						// Only one of reverse or reverseCancel is visible at a time, so each click
						// is a real change. Switching to reverse and then back leaves
						// isReverseChanged false.
						isReverseChanged = false;
					}else{
						isReverseChanged = true;
					}
				}
			});
			
			reverseCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					isReverse = false;
					reload(2);
					dialog.dismiss();
					zhiyueModel.getMyArticleReverseManager().resetArticleReverse(getArticle().getId());;
					//标识阅读是否被更改过
					if(isReverseChanged){
						isReverseChanged = false;
					}else{
						isReverseChanged = true;
					}
				}
			});
			
			// The like pair swaps visibility in place and keeps the menu open, unlike the other
			// actions.
			like.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					isLike = true;
					onLikeClick(like);
					like.setVisibility(View.GONE);
					likeCancel.setVisibility(View.VISIBLE);
				}
			});
			likeCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					isLike = false;
					onLikeClick(like);
					likeCancel.setVisibility(View.GONE);
					like.setVisibility(View.VISIBLE);
				}
			});
			share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					onShareClick(share);
					dialog.dismiss();
				}
			});
			// Blocks the creator by ownerName. Success needs no exception, a message present and
			// code 0, and anything else shows the failure notice.
			block.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					new AuthBlockList(zhiyueModel).blockAuth(ownerName, new AuthBlockList.CommitCallback() {
						@Override
						public void handle(AuthBlockList.CommitResult result) {
							if (result.e == null && result.message != null && result.message.getCode() == 0) {
								Notice.notice(getActivity(), "屏蔽成功。你不会再看到该作者的帖子。");
							} else {
								Notice.notice(getActivity(), "屏蔽失败。请稍后重试。");
							}
						}
					});
					dialog.dismiss();
				}
			});
			inform.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Reports the article by its item id. A result code of 0 shows the success
					// notice.
					new InformCommentTask(getActivity(), getArticle().getItemId(), 3, zhiyueModel)
						.setCallbak(new InformCommentTask.Callbak() {
						@Override
						public void handle(Integer resultCode) {
							Notice.notice(getActivity(), resultCode == 0 ? "举报成功" : "举报失败");
						}
					}).execute();
					dialog.dismiss();
				}
			});
			if (isOwner) {
				owner.setVisibility(View.GONE);
				ownerCancel.setVisibility(View.VISIBLE);
			} else {
				owner.setVisibility(View.VISIBLE);
				ownerCancel.setVisibility(View.GONE);
			}
			if(isReverse){
				reverse.setVisibility(View.GONE);
				reverseCancel.setVisibility(View.VISIBLE);
			}else{
				reverse.setVisibility(View.VISIBLE);
				reverseCancel.setVisibility(View.GONE);
			}
			if (isLike) {
				like.setVisibility(View.GONE);
				likeCancel.setVisibility(View.VISIBLE);
			} else {
				like.setVisibility(View.VISIBLE);
				likeCancel.setVisibility(View.GONE);
			}
		}

		/**
		 * Called from the header like listener. When the menu was never shown, the views are still
		 * null and only the flag is stored, so initView shows it later.
		 */
		public void setLike(boolean isLike) {
			this.isLike = isLike;
			if (like != null && likeCancel != null) {
				if (isLike) {
					like.setVisibility(View.GONE);
					likeCancel.setVisibility(View.VISIBLE);
				} else {
					like.setVisibility(View.VISIBLE);
					likeCancel.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public boolean needSticker() {
		return false;
	}

	/**
	 * Forwards emoticon backspace taps to the comment input controller, which edits the draft
	 * text.
	 */
	@Override
	public void onEmoticonBackspaceClicked(View view) {
		commentInputViewController.onEmoticonBackspaceClicked(view);
	}

	/**
	 * Inserts the chosen emoticon through the comment input controller.
	 */
	@Override
	public void onEmojiconClicked(Emoticon emoticon) {
		commentInputViewController.onEmojiconClicked(emoticon);
	}

	@Override
	public void onStickerClicked(Sticker sticker) {
		
	}
	
}
