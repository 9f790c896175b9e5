/*
 * Top-level constants; the success and error actions differ only in their suffix, so a receiver
 * that wants both outcomes has to register for both actions.
 */
package billing2

/** The product-list job's broadcasts, as BillingCache hears them (GetProductInfoListRequest). */
const val EVENT_GET_PRODUCT_INFO_LIST_SUCCESS = "com.pelsavio.tmmssuite.GetProductInfoListRequest.succ"
const val EVENT_GET_PRODUCT_INFO_LIST_ERROR = "com.pelsavio.tmmssuite.GetProductInfoListRequest.erro"
/** The job id extra of every job broadcast (JobResult.EXTRA_JOB_ID). */
const val EVENT_GET_PRODUCT_INFO_LIST_JOB_ID = "job_id"
/** The product list of the success broadcast: ProductInfoItem[] (Parcelable). */
const val EXTRA_PRODUCT_INFO_LIST = "product_info_list"
