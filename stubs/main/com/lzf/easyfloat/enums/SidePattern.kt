// Stand-in for EasyFloat's SidePattern (see com/lzf/easyfloat/EasyFloat.kt): the value this app uses.
package com.lzf.easyfloat.enums

enum class SidePattern { RESULT_SIDE }
