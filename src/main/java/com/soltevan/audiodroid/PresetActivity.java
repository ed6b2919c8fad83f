/*
 * Saves the current effect-control values as a named preset, then selects and loads that preset
 * and closes the screen. A name that already exists is not saved again, but it is still selected
 * and loaded.
 */
package com.soltevan.audiodroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

public class PresetActivity extends Activity {
	
	EditText nameEdit;
	
	private ImageButton saveButton;
	private ImageButton cancelButton;
	
	ControlPanel controlPanel;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);

        final PresetActivity activity = this;
        
    	controlPanel = AudioDroidApplication.getInstance().controlPanel;
    	
        setContentView(R.layout.preset);
        
        nameEdit = findViewById(R.id.name_edit);
        
        saveButton = findViewById(R.id.button_save);
        cancelButton = findViewById(R.id.button_cancel);
        
        saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
	    		if(controlPanel == null) {
					controlPanel = AudioDroidApplication.getInstance().controlPanel;
				}
				
	        	String name = nameEdit.getText().toString();
	        	
	        	// Duplicate check by name against the ControlPanel's preset collection.
	        	boolean isExist = controlPanel.presets.findEffect(name) != null;
	        	
	        	if(isExist) {
	    			Toast.makeText(controlPanel.getContext(), "Preset Name Exists", Toast.LENGTH_LONG).show();
		    	} else {
		    		EffectPreset preset = new EffectPreset();
					preset.setName(name);
					// Copies every effect control's current value and marks each slot as set.
					for (int i = 0; i < controlPanel.effectControls.length; i++) {
						preset.setFloat(i,  controlPanel.effectControls[i].value);
						preset.setFlag(i, true);
					}
					controlPanel.presets.addEffect(preset);
					// add preset name to list
					controlPanel.savePresets();
		    	}
				
				// Finds the name's position in the preset list to select it; nothing is selected
				// if it is absent.
				String[] presets = controlPanel.getPresetNames();
				int i=0;
				for(String preset: presets) {
					if(name.equals(preset)) {
						controlPanel.selectPresetAt(i);
						break;
					}
					i++;
				}
					
				controlPanel.loadPreset(name);
				activity.finish();
			}
		});
     
        cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

    }
   
}
