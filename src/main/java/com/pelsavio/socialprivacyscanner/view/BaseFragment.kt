package com.pelsavio.socialprivacyscanner.view

import androidx.fragment.app.Fragment

/**
 * Base of the social privacy scanner's pages.
 */
open class BaseFragment : Fragment()
