package belveZa;

import belveZa.TransferOptions.CommandOptions;

/* Holds the input variables of the desktop */
public class DesktopUserInput {

	TransferOptions toptions;

	/** labels of the align buttons, the instances DesktopUserCommands compares with */
	String[] buttonNames;

	public DesktopUserInput(Desktop desktop) {
	}

	/** Each option's value from Ini, its default when unset. */
	void setupInputVariables() {
		toptions = new TransferOptions();

		for (CommandOptions co : CommandOptions.values()) {
			switch (co.getOptionType()) {

			case BOOLEAN:
				toptions.setOptionValue(co, Ini.getBoolean(co.getSaveText(), (Boolean) co.getDefaultValue()));
				break;

			case INT:
				toptions.setOptionValue(co, Ini.getInteger(co.getSaveText(), (Integer) co.getDefaultValue()));
				break;

			default:
				break;
			}
		}

		buttonNames = new String[] { Text.t("BUTTONHORIZONTAL"), Text.t("BUTTONVERTICAL"), Text.t("BUTTONCASCADED") };
	}
}
