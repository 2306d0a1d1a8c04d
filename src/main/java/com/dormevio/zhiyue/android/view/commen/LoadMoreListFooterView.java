/*
 * Tracks the state of a list's load-more footer and shows it either as a text label or as a
 * progress bar. FooterHolder keeps the current FooterStat and the two child views. Every state
 * setter except setLoadingData starts from reset, so the progress bar is hidden again when the
 * footer leaves LOADING. Custom texts set on the outer class are read only when setMore,
 * setNoMoreData or setNoData runs, so they must be set before the matching state change to appear.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;

public class LoadMoreListFooterView {

	public enum FooterStat {
		NODATA, HAS_MORE, NO_MORE, LOADING,
	}

	/**
	 * This is an inner, non-static class: it reads the outer loadMoreText, noDataText and
	 * noMoreText fields.
	 */
	private class FooterHolder {

		public FooterHolder(TextView loadMoreTextView, ProgressBar loadMoreProgress) {
			this.loadMoreTextView = loadMoreTextView;
			this.loadMoreTextView.setText(R.string.more);// 界面显示的具体内容
			this.loadMoreProgress = loadMoreProgress;
			this.loadMoreProgress.setVisibility(View.GONE);// 默认不显示progressbar
		}

		public void reset() {

			stat = FooterStat.NODATA;

			loadMoreTextView.setVisibility(View.VISIBLE);
			loadMoreProgress.setVisibility(View.GONE);
		}

		public void setLoadingMore() {
			stat = FooterStat.LOADING;
			loadMoreTextView.setVisibility(View.GONE);
			loadMoreProgress.setVisibility(View.VISIBLE);
		}

		/**
		 * This only hides the label. The stat is left unchanged, so isLoadingMore gives the same
		 * answer as before.
		 */
		public void setLoadingData() {
			loadMoreTextView.setVisibility(View.GONE);
		}

		public boolean isLoadingMore() {
			return stat == FooterStat.LOADING;
		}

		public FooterStat getStat() {
			return stat;
		}

		public void setMore() {

			reset();

			stat = FooterStat.HAS_MORE;

			if (StringUtils.isBlank(loadMoreText)) {
				loadMoreTextView.setText(R.string.more);
			} else {
				loadMoreTextView.setText(loadMoreText);
			}

		}

		public void setNoMoreData() {

			reset();
			stat = FooterStat.NO_MORE;

			// A blank custom text leaves the footer showing an empty label rather than hiding the
			// footer.
			if (StringUtils.isBlank(noMoreText)) {
				loadMoreTextView.setText("");
			} else {
				loadMoreTextView.setText(noMoreText);
			}

		}

		public void setNoData() {

			reset();
			stat = FooterStat.NODATA;

			if (StringUtils.isBlank(noDataText)) {
				loadMoreTextView.setText(R.string.no_article_message);// 没有数据提示信息
			} else {
				loadMoreTextView.setText(noDataText);// 没有数据提示信息
			}

		}

		FooterStat stat = FooterStat.NODATA;
		final TextView loadMoreTextView;
		final ProgressBar loadMoreProgress;
	};

	final View footer;
	final FooterHolder footerHolder;
	String loadMoreText;
	String noDataText;
	String noMoreText;

	public LoadMoreListFooterView(Context context, int resource, ViewGroup root) {
		// View.inflate returns the root itself when a root is given. With a non-null root, footer
		// is that container and the ids are searched inside it.
		footer = View.inflate(context, resource, root);
		footerHolder = new FooterHolder((TextView) footer.findViewById(R.id.load_more), (ProgressBar) footer.findViewById(R.id.load_more_img));
	}

	public void setOnClickListener(View.OnClickListener l) {
		footer.setOnClickListener(l);
	}

	public void setLoadMoreText(String loadMoreText) {
		this.loadMoreText = loadMoreText;
	}

	public void setNoDataText(String noDataText) {
		this.noDataText = noDataText;
	}

	public void setNoMoreText(String noMoreText) {
		this.noMoreText = noMoreText;
	}

	public void setLoadingMore() {
		footerHolder.setLoadingMore();
	}

	public void setLoadingData() {
		footerHolder.setLoadingData();
	}
	
	public void reset() {
		footerHolder.reset();
	}

	public void setNoData() {
		footerHolder.setNoData();
	}

	public void setMore() {
		footerHolder.setMore();
	}

	public void setNoMoreData() {
		footerHolder.setNoMoreData();
	}

	public View getRouteView() {
		return footer;
	}

	public boolean isLoading() {
		return footerHolder.isLoadingMore();
	}

	public FooterStat getStat() {
		return footerHolder.getStat();
	}

	public void setStat(FooterStat stat) {
		// Each enum value maps to its setter, and LOADING maps to setLoadingMore. A null stat
		// throws at the switch.
		switch (stat) {
		case NODATA:
			setNoData();
			break;
		case HAS_MORE:
			setMore();
			break;
		case NO_MORE:
			setNoMoreData();
			break;
		case LOADING:
			setLoadingMore();
			break;
		default:
			break;
		}
	}
}
