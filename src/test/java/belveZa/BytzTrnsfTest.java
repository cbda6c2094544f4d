/*
 * Checks that copied and verified bytes add into one total and that the shareware wait follows it:
 * -1 at 599,999,999,999 bytes, 10 seconds at 900,000,000,000, and 120 after 9.9e12.
 */
package belveZa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BytzTrnsfTest {

	@Test
	void countersAndSharewareSeconds() {
		BytzTrnsf b = new BytzTrnsf();
		b.addBytezCopied(400000000000L);
		b.addBytezVerified(199999999999L);
		assertEquals("599999999999", b.bytezTransfered());
		assertEquals(-1, b.sharewareseconds());
		b.addBytezCopied(300000000001L);
		assertEquals(900000000000L, b.bytezTransferedLong());
		assertEquals(10, b.sharewareseconds());
		b.addBytezVerified(9000000000000L);
		assertEquals(120, b.sharewareseconds());
	}
}
