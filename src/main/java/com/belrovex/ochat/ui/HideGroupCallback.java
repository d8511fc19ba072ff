package com.belrovex.ochat.ui;

import com.belrovex.ochat.share.CommonUtils;

/**
 * Only shows a toast on failure; the group is not put back locally.
 */
final class HideGroupCallback extends cn.a.a.c.a_2 {

	final GroupsFragment fragment;

	HideGroupCallback(GroupsFragment fragment) {
		this.fragment = fragment;
	}

	// response received
	@Override
	public final void a(cn.a.b.b_2 iresp) {
		cn.a.b.a_2 req = (cn.a.b.a_2)iresp;
		if (req.e != 0) {
			CommonUtils.showErrorToast(fragment.getActivity(), req.e);
		}
	}

	// network error
	@Override
	public final void a(int n) {
		CommonUtils.showErrorToast(fragment.getActivity(), -100);
	}

	// timeout
	@Override
	public final void c() {
		CommonUtils.showErrorToast(fragment.getActivity(), -101);
	}
}
