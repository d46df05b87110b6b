/*
 * Supplies coupon view models through reflection, passing the user token and status to the model's
 * two-String constructor.
 */
package com.evleto.business.mine.ui.coupon

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CouponModelFactory(private val userToken: String,private val status: String) : ViewModelProvider.Factory {

    /**
     * A model class without a public (String, String) constructor makes getConstructor throw.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        //根据ViewModel的ModelClass类型，通过反射创建对应实例
        return modelClass.getConstructor(String::class.java,String::class.java)
            .newInstance(userToken,status)
    }

}
