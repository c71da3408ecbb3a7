/* Stand-in for the shadowsocks-android core module (see Core): a named server config. */
package com.github.shadowsocks.database

class Profile(var name: String?, var config: String)
