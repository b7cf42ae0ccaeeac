/*
 * A latch sized to one batch of explainer threads that, on each count down, also writes overall
 * progress into a shared counter. The finished states are the ones processed before this batch
 * plus those counted down in it. Their share of all states is scaled to this batch's portion of
 * the progress bar and added to the starting value.
 */
package inference;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class ExplainerCountDown extends CountDownLatch{

	
	
	private final int PARTITION_SIZE;
	
	private final int NUM_TOTAL_STATES;
	
	private final int PREVIOUSLY_PROCESSED_STATES;
	
	private final int PORTION;
	
	private final int STARTING_PROGRESS_VALUE;
	
	private final AtomicInteger CURRENT_PROGRESS;
	
	
	
	
	
	
	
	
	public ExplainerCountDown(int partitionSize, int numTotalStates, int previouslyProcessedStates, int portion, int startingProgressValue, AtomicInteger currentProgress){
		super(partitionSize);
		
		PARTITION_SIZE = partitionSize;
		NUM_TOTAL_STATES = numTotalStates;
		PREVIOUSLY_PROCESSED_STATES = previouslyProcessedStates;
		PORTION = portion;
		STARTING_PROGRESS_VALUE = startingProgressValue;
		CURRENT_PROGRESS = currentProgress;
	}
	
	@Override
	public synchronized void countDown(){
		super.countDown();
		// Example: 10 states processed before, a partition of 5 and a count now at 2 give 13
		// finished; with 50 total states and a portion of 40 this adds round(10.4) = 10.
		long finishedCount = PREVIOUSLY_PROCESSED_STATES + (PARTITION_SIZE - super.getCount());
		// Share of this portion of the progress bar covered by the finished states
		int portionAdded = Math.round((float)finishedCount / NUM_TOTAL_STATES * PORTION);
		int currentPercentage = STARTING_PROGRESS_VALUE + portionAdded;
		
		CURRENT_PROGRESS.set(currentPercentage);
	}

}
