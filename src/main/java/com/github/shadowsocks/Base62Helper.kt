package com.github.shadowsocks

import java.math.BigInteger
import retrofit2.adapter.rxjava2.messages.CommonMessages

class Base62Helper {
    companion object {
        @JvmField
        val alphabet: CharArray = CommonMessages.base62Alphabet.toCharArray()

        // Reads the input as a base-62 number and returns its bytes as UTF-8 text.
        @JvmStatic
        fun decode(input: String): String {
            var num = BigInteger.ZERO
            for (i in input) {
                num = num.multiply(BigInteger.valueOf(62))
                    .add(BigInteger.valueOf(alphabet.indexOf(i).toLong()))
            }
            // toByteArray is big-endian two's complement, so a top bit set gains a leading zero
            // byte, and zero gives one zero byte.
            return String(num.toByteArray())
        }
    }
}
