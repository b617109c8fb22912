package base.ui

interface UIStateEvent {

    /**
     * Implementers return true from useEventBus to report that they use EventBus.
     */
    interface EventBusStateEvent {
        /**
         * @return whether EventBus is used
         */
        fun useEventBus(): Boolean
    }

}
