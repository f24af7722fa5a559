/*
 * Fronts two billing back ends, the billingv3 and billingv1 IapManager, both created in
 * comOnCreate and reached through the static instance_. Each static entry point first calls
 * check_impl. check_impl drops v1 once v3 is set up and has received IAPs, and drops v3 once its
 * setup has ended without success. Queries prefer v3's static result and fall back to v1 when it
 * is empty. Registration, detail and restore calls go to both statics, and purchases go to v3 only
 * when it has got IAPs. Lifecycle callbacks go to whichever instances remain.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.util.Log;

public class IapManager implements TfComponent {

	private com.alnetia.tf.billingv3.IapManager v3_;
	private com.alnetia.tf.billingv1.IapManager v1_;
	static IapManager instance_;
	TfInfo info_;
	
	/**
	 * Does nothing before comOnCreate sets instance_. If v3 is set up and got IAPs, v1 is
	 * destroyed and nulled. If v3 is set up but has no IAPs yet, both are kept. If v3's setup is
	 * finished and failed, v3 is destroyed.
	 */
	private static void check_impl() {
		
		if (instance_ == null) return;
		
		if (instance_.v3_ != null && instance_.v3_.isSetupOk() && instance_.v1_ != null) {
			if (instance_.v3_.didGetIaps()) {
				Log.w("tf", "IapManager: destroying v1 billing support, since v3 is ok");
				instance_.v1_.comOnDestroy(instance_.info_);
				instance_.v1_ = null;
			}
			else {
				Log.w("tf", "IapManager: v3 did not get iaps, assuming it is not working yet.");
			}
		}
		
		if (instance_.v3_ != null && !instance_.v3_.isSetupInProgress() && !instance_.v3_.isSetupOk()) {
			Log.w("tf", "IapManager: destroying v3 billing support, since it is not supported");
			instance_.v3_.comOnDestroy(instance_.info_);
			instance_.v3_ = null;
		}
	}
	
	public static String getAndMarkUnprocessedIAPs() {
		check_impl();
		String fromv3 = com.alnetia.tf.billingv3.IapManager.getAndMarkUnprocessedIAPs();
		// An empty string means v3 had nothing pending; only then is v1 asked.
		if (!fromv3.equals("")) {
			return fromv3;
		}
		return com.alnetia.tf.billingv1.IapManager.getAndMarkUnprocessedIAPs();
	}

	public static String[] maybeGetOneIapDetail() {
		check_impl();
		String[] fromv3 = com.alnetia.tf.billingv3.IapManager.maybeGetOneIapDetail();
		// A zero-length array means v3 had no detail queued, so v1 is tried.
		if (fromv3.length != 0) {
			return fromv3;
		}
		return com.alnetia.tf.billingv1.IapManager.maybeGetOneIapDetail();
	}

	static void iapBuy(String p, String arg) {
		check_impl();
		// Falls back to v1 whenever instance_ is missing, v3 was dropped, or v3 has not yet got
		// IAPs.
		if (instance_ != null && instance_.v3_ != null && instance_.v3_.didGetIaps()) {
			com.alnetia.tf.billingv3.IapManager.iapBuy(p, arg);
		}
		else {
			com.alnetia.tf.billingv1.IapManager.iapBuy(p, arg);
		}
	}

	static void iapGetProductDetails(String[] skus) {
		check_impl();
		// Both back ends receive the same SKUs, so details can arrive from either one.
		com.alnetia.tf.billingv3.IapManager.iapGetProductDetails(skus);
		com.alnetia.tf.billingv1.IapManager.iapGetProductDetails(skus);
	}

	static void iapInternalRestore() {
		check_impl();
		com.alnetia.tf.billingv3.IapManager.iapInternalRestore();
		com.alnetia.tf.billingv1.IapManager.iapInternalRestore();
	}

	static void iapRegisterProductConsumable(String p) {
		check_impl();
		com.alnetia.tf.billingv3.IapManager.iapRegisterProductConsumable(p);
		com.alnetia.tf.billingv1.IapManager.iapRegisterProductConsumable(p);
	}

	static void iapRegisterProductNonconsumable(String p) {
		check_impl();
		com.alnetia.tf.billingv3.IapManager.iapRegisterProductNonconsumable(p);
		com.alnetia.tf.billingv1.IapManager.iapRegisterProductNonconsumable(p);
	}

	static void iapRestore() {
		check_impl();
		com.alnetia.tf.billingv3.IapManager.iapRestore();
		com.alnetia.tf.billingv1.IapManager.iapRestore();
	}

	@Override
	public void comOnCreate(TfInfo info) {
		// instance_ is set here, so the static entry points only reach these instances after this
		// call; v3 is created and started before v1.
		info_ = info;
		instance_ = this;
		v3_ = new com.alnetia.tf.billingv3.IapManager();
		v3_.comOnCreate(info);
		v1_ = new com.alnetia.tf.billingv1.IapManager();
		v1_.comOnCreate(info);
	}

	@Override
	public void comOnDestroy(TfInfo info) {
		if (v3_ != null) v3_.comOnDestroy(info);
		if (v1_ != null) v1_.comOnDestroy(info);
	}

	@Override
	public void comOnPause(TfInfo info) {
		if (v3_ != null) v3_.comOnPause(info);
		if (v1_ != null) v1_.comOnPause(info);
	}

	@Override
	public void comOnRestart(TfInfo info) {
		if (v3_ != null) v3_.comOnRestart(info);
		if (v1_ != null) v1_.comOnRestart(info);
	}

	@Override
	public void comOnResume(TfInfo info) {
		if (v3_ != null) v3_.comOnResume(info);
		if (v1_ != null) v1_.comOnResume(info);
	}

	@Override
	public void comOnStart(TfInfo info) {
		if (v3_ != null) v3_.comOnStart(info);
		if (v1_ != null) v1_.comOnStart(info);
	}

	@Override
	public void comOnStop(TfInfo info) {
		if (v3_ != null) v3_.comOnStop(info);
		if (v1_ != null) v1_.comOnStop(info);
	}

	@Override
	public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) {
		// While v3 exists, its answer is returned as is and v1 never sees the result; v1 handles
		// results only after v3 has been dropped.
		if (v3_ != null) {
			return v3_.comHandleActivityResult(info, requestCode, resultCode, data);
		}
		if (v1_ != null) {
			return v1_.comHandleActivityResult(info, requestCode, resultCode, data);
		}
		return false;
	}
}
