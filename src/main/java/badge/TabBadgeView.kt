package badge

/** A tab of the TabPageIndicator with its badge dot: the same view as [tabview.TabView]. */
typealias TabBadgeView = tabview.TabView
