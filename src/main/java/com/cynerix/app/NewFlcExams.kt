/*
 * A no-argument lambda that reads the NEW_FLC_EXAMS remote-config string and splits it on commas
 * into a set, which drops duplicates.
 */
package com.cynerix.app

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

        internal object NewFlcExams : Lambda<Set<String>>(0), Function0<Set<String>> {

            override fun invoke(): Set<String> {

                val value =
                    to.a_2.a(lo.a_2.a).t(FirebaseRemoteConfig.Support.NEW_FLC_EXAMS.key)

                return value.split(",").toSet()
            }

        }
