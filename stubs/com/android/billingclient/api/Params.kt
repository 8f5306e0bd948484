/*
 * The parameter builders of the plain billing stand-in (see BillingClient.kt): each keeps only what the stand-in reads.
 */
package com.android.billingclient.api

class BillingFlowParams private constructor() {
    class Builder internal constructor() {
        fun setProductDetailsParamsList(list: List<ProductDetailsParams>) = this

        fun build() = BillingFlowParams()
    }

    class ProductDetailsParams private constructor() {
        class Builder internal constructor() {
            fun setProductDetails(details: ProductDetails) = this

            fun build() = ProductDetailsParams()
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class QueryProductDetailsParams private constructor(val productList: List<Product>) {
    class Builder internal constructor() {
        private var list = listOf<Product>()

        fun setProductList(list: List<Product>) = apply { this.list = list }

        fun build() = QueryProductDetailsParams(list)
    }

    class Product private constructor(val productId: String) {
        class Builder internal constructor() {
            private var id = ""

            fun setProductId(id: String) = apply { this.id = id }

            fun setProductType(type: String) = this

            /**
             * Builds without checking that an id or type was set, while Play Billing's builder
             * throws when either is missing.
             */
            fun build() = Product(id)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams private constructor() {
    class Builder internal constructor() {
        fun setProductType(type: String) = this

        fun build() = QueryPurchasesParams()
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var token = ""

        fun setPurchaseToken(token: String) = apply { this.token = token }

        /**
         * Builds without a token check; Play Billing's builder throws when no purchase token was
         * set.
         */
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
