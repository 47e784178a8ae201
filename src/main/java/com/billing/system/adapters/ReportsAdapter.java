/*
 * Renders one bill per cursor row as a report line and reads each column by name. getView moves
 * the shared cursor to the position, inflates reports_item or reuses the given view, and gives
 * even rows a white background and odd rows blue_grey_50. It then fills every text field. The two
 * configured tax names decide, case-insensitively, which of the bill's two tax amounts goes into
 * each tax column. Last, each construction flag makes one column visible or gone.
 */
package com.billing.system.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.billing.system.R;
import com.billing.system.helpers.MyHelper;

import java.util.Locale;

public class ReportsAdapter extends CursorAdapter {

	LayoutInflater viewInflator;
	private final LayoutInflater mInflater;

	Cursor cursor;
	Context con;
	/**
	 * Each flag controls only the visibility of one column; the text of that column is filled
	 * whether or not it is shown.
	 */
	boolean toAddWaiter,toAddServiceCharge,toAddtax1,toAddtax2,
			toAddServiceTax,toAddDiscount,toAddPaidBy,toAddCustomerName,toAddMobileNo,toAddRemark,toAddCustomerAddress;
	/**
	 * Compared case-insensitively with each bill's tax1name and tax2name; toLowerCase is called on
	 * both configured names, so neither may be null.
	 */
	String billWiseTax1Name;
	String billWiseTax2Name;
	public ReportsAdapter(Context context, Cursor c,boolean addWaiter,boolean addServiceCharge,boolean toAddtax1,boolean toAddtax2,
						  boolean toAddDiscount,boolean toAddPaidBy,boolean toAddCustomerName,boolean toAddMobileNo,boolean toAddRemark,boolean toAddCustomerAddress,
						  String billWiseTax1Name,String billWiseTax2Name) {
		super(context, c);
		mInflater = LayoutInflater.from(context);
		
		toAddWaiter = addWaiter;
		toAddServiceCharge = addServiceCharge;
		this.con = context;
		this.toAddtax1 = toAddtax1;
		this.toAddtax2 = toAddtax2;
		this.toAddDiscount = toAddDiscount;
		this.toAddPaidBy = toAddPaidBy;
		this.toAddCustomerName = toAddCustomerName;
		this.toAddMobileNo = toAddMobileNo;
        this.toAddRemark = toAddRemark;
		this.toAddCustomerAddress = toAddCustomerAddress;
		this.billWiseTax1Name = billWiseTax1Name;
		this.billWiseTax2Name = billWiseTax2Name;
		cursor = c;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		// Every column read below refers to the row at this position.
		cursor.moveToPosition(position);

		if (convertView == null) {
			view = mInflater.inflate(R.layout.reports_item, null);
		} else {
			view = convertView;
		}

        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.mainReportsLayout);
        // Both view types use the same layout, so a recycled row of either type fits. The
        // background is set on every call because a reused view still carries the colour of the
        // row it showed before.
        if(getItemViewType(position)==0){
            mainLayout.setBackgroundColor(Color.WHITE);
        }else{
            mainLayout.setBackgroundColor(con.getResources().getColor(R.color.blue_grey_50));
        }

		TextView txtServiceCharge = (TextView) view
				.findViewById(R.id.txtServiceCharge);
        TextView txtVat = (TextView) view.findViewById(R.id.txtVAT);
        TextView txtTax2 = (TextView) view.findViewById(R.id.txtTax2);
		TextView txtDiscount = (TextView) view.findViewById(R.id.txtDiscount);
		TextView txtDate = (TextView) view.findViewById(R.id.txtDate);

		TextView txtOrderNo = (TextView) view.findViewById(R.id.txtOrderNo);

		TextView txtSubTotal = (TextView) view.findViewById(R.id.txtSubTotal);
		TextView txtTotal = (TextView) view.findViewById(R.id.txtTotal);
		TextView txtWaiter = (TextView) view.findViewById(R.id.txtWaiter);
		TextView txtPaidBy = (TextView) view.findViewById(R.id.txtPaidBy);
		TextView txtRemark = (TextView) view.findViewById(R.id.txtRemark);
		TextView txtCustomerName = (TextView) view.findViewById(R.id.txtCustomerName);
		TextView txtMobileNo = (TextView) view.findViewById(R.id.txtMobileNo);
		TextView txtCustomerAddress = (TextView) view.findViewById(R.id.txtCustomerAddress);

		txtDate.setText(MyHelper.getCleanedDateTime(cursor.getString(cursor.getColumnIndex("date_created"))));



		// The bill label is the prefix, passed through MyHelper.getValue, followed by the bill
		// number from the billno column.
		String billPrefix = MyHelper.getValue(cursor.getString(cursor.getColumnIndex("billprefix")))
                + cursor.getString(cursor.getColumnIndex("billno"));
		txtOrderNo.setText(billPrefix);

		txtWaiter.setText(cursor.getString(cursor.getColumnIndex("waiter")));
		txtPaidBy.setText(cursor.getString(cursor.getColumnIndex("paid_by")));
        txtRemark.setText(cursor.getString(cursor.getColumnIndex("remark")));
		txtCustomerName.setText(cursor.getString(cursor.getColumnIndex("customer_name")));
		txtMobileNo.setText(cursor.getString(cursor.getColumnIndex("mobile_no")));

		txtSubTotal.setText(cursor.getString(cursor.getColumnIndex("sub_total")));
		txtTotal.setText(cursor.getString(cursor.getColumnIndex("grand_total")));
		txtServiceCharge.setText(cursor.getString(cursor.getColumnIndex("service_charge")));

        String billTax1Name = cursor.getString(cursor.getColumnIndex("tax1name"));
        String billTax2Name = cursor.getString(cursor.getColumnIndex("tax2name"));
        // A null tax name becomes "" so that toLowerCase can be called on it; such a bill then
        // matches only a configured name that is itself empty.
        if(billTax1Name == null){
            billTax1Name = "";
        }
        if(billTax2Name == null){
            billTax2Name = "";
        }

        // The first column shows the amount of whichever bill tax has the first configured name.
        // For example, with configured names "VAT" and "GST" and a bill whose tax1name is "gst"
        // and tax2name is "vat", txtVat shows tax2amt and txtTax2 shows tax1amt. A name that
        // matches neither tax shows "0". Locale.ENGLISH keeps the case mapping the same on every
        // device locale.
        if(billWiseTax1Name.toLowerCase(Locale.ENGLISH).equals(billTax1Name.toLowerCase(Locale.ENGLISH))){
            txtVat.setText(cursor.getString(cursor.getColumnIndex("tax1amt")));
        }else if(billWiseTax1Name.toLowerCase(Locale.ENGLISH).equals(billTax2Name.toLowerCase(Locale.ENGLISH))){
            txtVat.setText(cursor.getString(cursor.getColumnIndex("tax2amt")));
        }else{
            txtVat.setText("0");
        }

        if(billWiseTax2Name.toLowerCase(Locale.ENGLISH).equals(billTax1Name.toLowerCase(Locale.ENGLISH))){
            txtTax2.setText(cursor.getString(cursor.getColumnIndex("tax1amt")));
        }else if(billWiseTax2Name.toLowerCase(Locale.ENGLISH).equals(billTax2Name.toLowerCase(Locale.ENGLISH))){
            txtTax2.setText(cursor.getString(cursor.getColumnIndex("tax2amt")));
        }else{
            txtTax2.setText("0");
        }

		txtDiscount.setText(cursor.getString(cursor.getColumnIndex("discount")));
		txtCustomerAddress.setText(cursor.getString(cursor.getColumnIndex("customer_address")));

		// Every flag sets both states explicitly, so a recycled row's visibility follows the flags
		// and never the row it showed before.
		if(toAddServiceCharge) {
			txtServiceCharge.setVisibility(View.VISIBLE);
		}else{
			txtServiceCharge.setVisibility(View.GONE);
		}

        if(toAddtax1) {
            txtVat.setVisibility(View.VISIBLE);
        }else{
            txtVat.setVisibility(View.GONE);
        }
        if(toAddtax2) {
            txtTax2.setVisibility(View.VISIBLE);
        }else{
            txtTax2.setVisibility(View.GONE);
        }

		if(toAddDiscount) {
			txtDiscount.setVisibility(View.VISIBLE);
		}else{
			txtDiscount.setVisibility(View.GONE);
		}

		if(toAddWaiter) {
			txtWaiter.setVisibility(View.VISIBLE);
		}else{
			txtWaiter.setVisibility(View.GONE);
		}

		if(toAddPaidBy) {
			txtPaidBy.setVisibility(View.VISIBLE);
		}else{
			txtPaidBy.setVisibility(View.GONE);
		}
		if(toAddRemark) {
			txtRemark.setVisibility(View.VISIBLE);
		}else{
			txtRemark.setVisibility(View.GONE);
		}

		if(toAddCustomerName) {
			txtCustomerName.setVisibility(View.VISIBLE);
		}else{
			txtCustomerName.setVisibility(View.GONE);
		}

		if(toAddMobileNo) {
			txtMobileNo.setVisibility(View.VISIBLE);
		}else{
			txtMobileNo.setVisibility(View.GONE);
		}
		if(toAddCustomerAddress) {
			txtCustomerAddress.setVisibility(View.VISIBLE);
		}else{
			txtCustomerAddress.setVisibility(View.GONE);
		}
		
		return view;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
	}

	@Override
	public int getItemViewType(int position) {
		// Even positions return 0 and odd positions 1, which produces the alternating backgrounds
		// in getView.
		return position % 2 ;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		// The row count comes straight from the cursor.
		return cursor.getCount();
	}
}
