/*
 * Prints a message to standard output tagged with the class name of pc, or with pc itself when it
 * is a String; p ends the line, pp does not.
 */
package galveRio;

public final class Ra {

	public static void p(final Object r, Object pc) {
		String pcs = pc.getClass().getName();
		if (pcs.equals("java.lang.String")) {
			pcs = (String) pc;
		}
		System.out.println(r + "    .. (" + pcs + ")");
	}

	public static void pp(final Object r, Object pc) {
		String pcs = pc.getClass().getName();
		if (pcs.equals("java.lang.String")) {
			pcs = (String) pc;
		}
		System.out.print(r + "    .. (" + pcs + ")");
	}

}
