/*
 * Shows an in-call keypad inside an AlertDialog: each of the twelve key views gets a click
 * listener that maps its view id to one DTMF character, inserts that character at the cursor of
 * the digits field and hands it to the shared ZemProfile instance for sending. onCreateDialog
 * builds the body through getCustomView, which must run before any key press because it assigns
 * digitsEditText. newInstance stores the call id in the fragment arguments.
 */
package com.zalletro.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalletro.R;
import com.zalletro.engine.ZemProfile;

public class DtmfDialogFragment extends DialogFragment
{

	/**
	 * Arguments key under which newInstance stores the call id.
	 */
	private static final String EXTRA_CALL_ID = "call_id";

	/**
	 * Assigned in getCustomView; updatePhonePad writes each pressed character into it.
	 */
	EditText digitsEditText;

	/**
	 * Maps the clicked key's view id to its character, e.g. a click on R.id.buttonstar yields "*".
	 * An id that matches none of the twelve cases still reaches updatePhonePad, carrying the
	 * initial value of dtmf.
	 */
	private void dialButtonPressed(View v)
	{
		String dtmf = "";
		switch (v.getId())
		{
			case R.id.buttonstar:
				dtmf = "*";
				break;
			case R.id.buttonpound:
				dtmf = "#";
				break;
			case R.id.button0:
				dtmf = "0";
				break;
			case R.id.button1:
				dtmf = "1";
				break;
			case R.id.button2:
				dtmf = "2";
				break;
			case R.id.button3:
				dtmf = "3";
				break;
			case R.id.button4:
				dtmf = "4";
				break;
			case R.id.button5:
				dtmf = "5";
				break;
			case R.id.button6:
				dtmf = "6";
				break;
			case R.id.button7:
				dtmf = "7";
				break;
			case R.id.button8:
				dtmf = "8";
				break;
			case R.id.button9:
				dtmf = "9";
				break;
		}
		updatePhonePad(dtmf);
	}

	/**
	 * The call id goes into the arguments Bundle rather than a field, so the framework restores it
	 * when it re-creates the fragment.
	 */
	public static DtmfDialogFragment newInstance(int callId)
	{

		DtmfDialogFragment frag = new DtmfDialogFragment();
		Bundle args = new Bundle();
		args.putInt(EXTRA_CALL_ID, callId);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Fills the caller's array in a fixed order: slots 0 to 9 get the digit keys, slot 10 the star
	 * key and slot 11 the pound key. The array needs at least 12 slots.
	 */
	private void setButtonView(LinearLayout[] buttonId, View view)
	{
		buttonId[0] = view.findViewById(R.id.button0);
		buttonId[1] = view.findViewById(R.id.button1);
		buttonId[2] = view.findViewById(R.id.button2);
		buttonId[3] = view.findViewById(R.id.button3);
		buttonId[4] = view.findViewById(R.id.button4);
		buttonId[5] = view.findViewById(R.id.button5);
		buttonId[6] = view.findViewById(R.id.button6);
		buttonId[7] = view.findViewById(R.id.button7);
		buttonId[8] = view.findViewById(R.id.button8);
		buttonId[9] = view.findViewById(R.id.button9);
		buttonId[10] = view.findViewById(R.id.buttonstar);
		buttonId[11] = view.findViewById(R.id.buttonpound);
	}

	/**
	 * Inserting at the selection start places a digit at the cursor, not always at the end. The
	 * local insert happens before the send and does not depend on its result.
	 */
	private void updatePhonePad(String dtmf)
	{
		int cursor = digitsEditText.getSelectionStart();
		digitsEditText.getText().insert(cursor, dtmf);

		ZemProfile.getInstance().sendDTMF(dtmf);
	}

	@SuppressLint("NewApi")
	public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.in_call_dialpad, container, false);
		View dialKeyboard = v.findViewById(R.id.dialkeyboard);
		digitsEditText = v.findViewById(R.id.digitsText);
		// Sized 12 to match setButtonView's indexes; a key missing from the layout would leave a
		// null slot, and the loop below would throw on it.
		LinearLayout[] buttonId = new LinearLayout[12];
		setButtonView(buttonId, dialKeyboard);

		for (LinearLayout b : buttonId)
		{
			b.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialButtonPressed(v);
				}
			});
		}

		// setTextIsSelectable exists only from API 11, hence this version check and the NewApi
		// lint suppression on the method.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			digitsEditText.setTextIsSelectable(true);
		return v;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The inflated keypad becomes the dialog body. The Done button and a back-key cancel both
		// just close the dialog.
		return new AlertDialog.Builder(getActivity()).setView(getCustomView(getActivity().getLayoutInflater(), null, savedInstanceState)).setCancelable(true)
				.setNeutralButton("Done", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dismiss();
					}
				}).create();
	}
}
