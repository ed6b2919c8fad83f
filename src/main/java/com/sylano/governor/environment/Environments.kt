/*
 * Two environment constants, each tied to a fixed file name string.
 */
package com.sylano.governor.environment

enum class Environments(val fileName: String) {
    PRO("sylano_key"), DEV("sylano_key_dev")
}
