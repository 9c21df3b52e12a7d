package com.brareto.keos.mytarget.ui.Tournament;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds the section number of a scoring tab.
 */
public class PageViewModel extends ViewModel {
    private final MutableLiveData<Integer> mIndex = new MutableLiveData<>();

    public void setIndex(int index) {
        // setValue must be called on the main thread; other threads would need postValue.
        mIndex.setValue(index);
    }
}
