package app.ipc

import android.os.Binder
import android.os.Parcel
import app.adid.aidl.AdvertisingIdServiceStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The binder proxies send what their caller asks: the transaction code and the arguments. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RemoteInterfaceProxyTest {
    /** A remote side that records each call's code and, for code 2, answers its boolean argument back. */
    private class Remote : Binder() {
        val codes = mutableListOf<Int>()
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            codes += code
            if (code == 2) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                val asked = data.readInt()
                reply!!.writeNoException()
                reply.writeInt(asked)
            }
            return true
        }
    }

    @Test
    fun callsCarryTheirOwnCodeAndArguments() {
        val remote = Remote()
        assertFalse(AdvertisingIdServiceStub.asInterface(remote).isAdTrackingLimited(false))

        object : RemoteInterfaceProxy(remote, "test.Remote") {
            fun send(code: Int) = transactOneWay(code, obtainParcelWithToken())
        }.send(5)
        assertEquals(listOf(2, 5), remote.codes)
    }
}
