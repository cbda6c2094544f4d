/*
 * Keeps two running byte totals, copied and verified, and derives from their sum a wait in seconds
 * plus string and Long views. When Os.isWindoof holds, the totals are read from system-root
 * Preferences at construction and written back after each add. Otherwise they start at zero and
 * live only in memory.
 */
package belveZa;

import java.util.prefs.Preferences;

import galveRio.Ra;

public class BytzTrnsf {
	public String ostype;

	private long bytezCopied = 0;
	private long bytezVerified = 0;

	/**
	 * Preference keys for the two totals; each total is stored as a decimal string.
	 */
	private String registrykeycopied = "system.mbsfm.btzcpd";
	private String registrykeyverified = "system.mbsfm.btzvfd";

	public BytzTrnsf(){
		readBytezTransferedFromRegistry();
	}
	
	private void readBytezTransferedFromRegistry() {
		if (Os.isWindoof) {
			Ra.p("we are on windows", this);

			// A missing key yields "0". A stored value that is not a decimal long makes parseLong
			// throw out of the constructor.
			bytezCopied = Long.parseLong(Preferences.systemRoot().get(registrykeycopied, "0"));
			Ra.p("bytezCopied is " + bytezCopied, this);

			bytezVerified = Long.parseLong(Preferences.systemRoot().get(registrykeyverified, "0"));
			Ra.p("bytezVerified is " + bytezVerified, this);
		}
	}

	public long sharewareseconds() {
		// The long division runs before the double conversion, so fractions are dropped. A sum of
		// 900e9 gives 30 - 20 = 10. Any sum under 600e9 gives a negative result, which is returned
		// as is; results above 120 are capped at 120.
		double secondsd = (bytezCopied + bytezVerified) / 30000000000L - 20;

		long seconds = (long) (secondsd);
		Ra.p("Secondsd are " + secondsd, this);
		if (seconds > 120) {
			seconds = 120;
		}
		return seconds;
	}

	public void addBytezVerified(long byteztocopy) {
		bytezVerified = bytezVerified + byteztocopy;
		if (Os.isWindoof) {
			Preferences.systemRoot().put(registrykeyverified, Long.toString(bytezVerified));
		}
	}
	public void addBytezCopied(long byteztocopy) {

		bytezCopied = bytezCopied + byteztocopy;
		if (Os.isWindoof) {
			Preferences.systemRoot().put(registrykeycopied, Long.toString(bytezCopied));
		}
	}

	public boolean transferedenaugh() {
		if ((bytezCopied + bytezVerified)    > 500 * 1e9)
			return true;

		return true;

	}

	public String bytezTransfered() {

		return String.valueOf(bytezCopied + bytezVerified);
	}

	public Long bytezTransferedLong() {
		return    bytezCopied + bytezVerified;
	}


}
