package belveZa;

import java.util.EnumMap;

/** the current values of the transfer options. */
public class TransferOptions {

	/** the options with their type, where they are shown, limits and default value. */
	public enum CommandOptions {
		// each copied file is read back and compared with its source
		VERIFY(OptionType.BOOLEAN, true, null, null, DISPROPS.SHOWNNORTH, DISPROPS.SHOWSWITCHMENU),
		// an entry of the same name in the target folder is replaced only when on
		OVERWRITE(OptionType.BOOLEAN, false, null, null, DISPROPS.SHOWOPTIONSMENU),
		// megabytes per second, 0 for no limit
		SPEEDLIMIT(OptionType.INT, 0, 0, 1000, DISPROPS.SHOWNNORTH);

		public enum OptionType {
			BOOLEAN, INT
		}

		public enum DISPROPS {
			SHOWSWITCHMENU, SHOWOPTIONSMENU, SHOWNNORTH
		}

		private OptionType optionType;
		private Object defaultValue;
		private Integer minValue;
		private Integer maxValue;
		private DISPROPS[] showprops;

		CommandOptions(OptionType optionType, Object defaultValue, Integer minValue, Integer maxValue, DISPROPS... showprops) {
			this.optionType = optionType;
			this.defaultValue = defaultValue;
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.showprops = showprops;
		}

		public OptionType getOptionType() {
			return optionType;
		}

		public boolean showpropsHas(DISPROPS prop) {
			for (DISPROPS p : showprops) {
				if (p == prop) {
					return true;
				}
			}
			return false;
		}

		public String getLabelText() {
			return Text.t(name());
		}

		/** @return the option's key in Ini */
		public String getSaveText() {
			return name();
		}

		public Integer getMinValue() {
			return minValue;
		}

		public Integer getMaxValue() {
			return maxValue;
		}

		public Object getDefaultValue() {
			return defaultValue;
		}
	}

	private EnumMap<CommandOptions, Object> values = new EnumMap<CommandOptions, Object>(CommandOptions.class);

	public Object getOptionValue(CommandOptions co) {
		return values.get(co);
	}

	public void setOptionValue(CommandOptions co, Object value) {
		values.put(co, value);
	}

	public boolean hasOption(String name) {
		for (CommandOptions co : CommandOptions.values()) {
			if (co.name().equals(name)) {
				return true;
			}
		}
		return false;
	}

	public CommandOptions getOptionByName(String name) {
		return CommandOptions.valueOf(name);
	}
}
