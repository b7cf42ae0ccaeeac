package auxiliary;

/**
 * Accumulates the processing time and the K execution time of an analysis, in milliseconds.
 */
public class TimeTracker {

    private long processingTime;
    private long kExecutionTime;
    private long countStart;

    public void startTimeCount() {
        countStart = System.currentTimeMillis();
    }

    /**
     * @return time elapsed since the last startTimeCount()
     */
    public long endTimeCount() {
        return System.currentTimeMillis() - countStart;
    }

    public void addProcessingTime(long time) {
        processingTime += time;
    }

    public void addKExecutionTime(long time) {
        kExecutionTime += time;
    }

    public long getProcessingTime() {
        return processingTime;
    }

    public long getKExecutionTime() {
        return kExecutionTime;
    }

    /**
     * Adds the totals of another tracker to this one.
     */
    public void combineTimer(TimeTracker other) {
        processingTime += other.getProcessingTime();
        kExecutionTime += other.getKExecutionTime();
    }
}
