/*
 * Signs in a number and checks that the Bearer token, tracking no. and mobile number end up in the
 * shared customer state.
 */
package bd.com.leads.verifid

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MobileNoActivityTest : AppTest() {
    @Test
    fun verifiedNumberKeepsTokenAndTrackingNo() {
        signIn("01711000001")
        assertTrue(verifyMobileNoRequest.accessToken.startsWith("Bearer "))
        assertEquals(verifyMobileNoRequest.trackingNo.toLong(), gEKYCInfo.trackingNo)
        assertEquals("01711000001", gEKYCInfo.mobileNo)
    }
}
