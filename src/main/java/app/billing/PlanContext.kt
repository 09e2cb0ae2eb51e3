package app.billing

/**
 * Marker for the views a billing presenter reports to.
 */
interface PlanContext
