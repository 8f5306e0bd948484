/*
 * Marks a stored record whose id holds its database node key.
 */
package io.taltarel.firebasemodule

interface Item {
    var id: String
}
