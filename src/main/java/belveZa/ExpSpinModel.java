/*
 * Spinner model that ignores the list of SpinnerListModel and keeps its value in a TransferOptions
 * entry, saving each change to Ini. Up and down steps change the leading digit, and zero is shown
 * as "inf".
 */
package belveZa;

import javax.swing.SpinnerListModel;

import belveZa.TransferOptions.CommandOptions;

public class ExpSpinModel  extends SpinnerListModel  {

	private static final long serialVersionUID = 5872368581344902635L;
	private boolean firstCall = true;
	private TransferOptions toptions;
	private CommandOptions co;

	public ExpSpinModel(CommandOptions co, TransferOptions toptions) {
		this.co = co;
		this.toptions = toptions;
	}

	@Override
	public Object getValue() {
		// Only the first read is padded to 13 characters, so the spinner's first shown value is
		// that wide; later reads return the bare value.
		if (firstCall) {
			firstCall = false;
			if ((Integer) toptions.getOptionValue(co) == 0) {
				return expandStringToWidth("inf", 13);
			} else {
				return expandStringToWidth(toptions.getOptionValue(co) +"" ,13);

			}
		} else {
			if ((Integer) toptions.getOptionValue(co) == 0) {
				return "inf";
			} else {
				return toptions.getOptionValue(co);
			}
		}
	}

	/**
	 * Pads with spaces up to wi. Needs 0 <= wi - in.length() <= 20, or substring throws.
	 */
	private static String expandStringToWidth (String in, int wi) {
		String fillupstr =  "                    " ;
		int gap =  wi -  in.length();

		return in + fillupstr.substring(0, gap) ;
	}

	@Override
	public void setValue(Object obj) {
		toptions.setOptionValue(co, Integer.parseInt(obj.toString()));
		saveIni((Integer) (toptions.getOptionValue(co)));
		fireStateChanged();

	}
	@Override
	public Object getNextValue() {
		String temp = String.valueOf(toptions.getOptionValue(co));
		if ((Integer) toptions.getOptionValue(co) < co.getMaxValue()) {
			// Raises the leading digit by one at the same length: 300 becomes 400, 900 becomes
			// 1000, and 0 ("inf") becomes 1.
			toptions.setOptionValue(co, ((Integer.parseInt(temp.substring(0, 1)) + 1) * (int) Math.pow(10,
					(temp.length() - 1))));

		}
		fireStateChanged();
		saveIni((Integer) (toptions.getOptionValue(co)));

		// The new value is already applied here. JSpinner then passes the returned value to
		// setValue, which stores and saves it again.
		return toptions.getOptionValue(co);
	}

	private void saveIni(Integer val) {
		Ini.setInteger(co.getSaveText(), (Integer) toptions.getOptionValue(co));
	}

	@Override
	public Object getPreviousValue() {

		String temp = String.valueOf(toptions.getOptionValue(co));
		if ((Integer) toptions.getOptionValue(co) > co.getMinValue()) {
			// A leading 1 drops to 9 one place lower: 100 becomes 90, and 1 becomes 0 because 10
			// to the power -1 truncates to 0. Otherwise the digit drops by one, so 400 becomes
			// 300.
			if (Integer.parseInt(temp.substring(0, 1)) == 1) {
				toptions.setOptionValue(co,9 * (int) Math.pow(10, (temp.length() - 2)));
			} else {
				toptions.setOptionValue(co , ((Integer.parseInt(temp.substring(0, 1)) - 1) * (int) Math.pow(10,
						(temp.length()) - 1)));
			}
		}
		fireStateChanged();
		saveIni((Integer) (toptions.getOptionValue(co)));

		return toptions.getOptionValue(co);
	}

	public void setIntValue(int val) {

		toptions.setOptionValue(co, val);
	}

	public int getIntValue() {
		return ( (Integer) toptions.getOptionValue(co));
	}
}
