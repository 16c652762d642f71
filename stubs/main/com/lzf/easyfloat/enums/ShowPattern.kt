// Stand-in for EasyFloat's ShowPattern (see com/lzf/easyfloat/EasyFloat.kt): the value this app uses.
package com.lzf.easyfloat.enums

enum class ShowPattern { ALL_TIME }
