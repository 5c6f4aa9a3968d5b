/*
 * Runnable that builds an InputWidget's edit box. It stores the new EditText on the widget,
 * applies the length limit and starting text through the widget's setters, and configures the box
 * by an input-kind code. It then adds the box under the title in the widget's container.
 * InputWidget posts this task to the host handler, so any widget method that reads editText must
 * wait until the task has run.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;

final class CreateEditTextTask implements Runnable
{
    private InputWidget owner;
    private Activity activity;
    private int maxLength;
    private String text;
    private int inputType;
    
    CreateEditTextTask(InputWidget i, Activity a, int m, String t, int ic)
    {
        owner = i;
        activity = a;
        maxLength = m;
        text = t;
        inputType = ic;
    }
    
    @Override
    public void run()
    {
        // Assigned first because setMaxLength and setText both act on owner.editText.
        owner.editText = new EditText(activity);
        owner.setMaxLength(maxLength);
        owner.setText(text);
        // Codes 0 to 5 each give a single-line box with its own input type. Code 65536 gives a
        // single-line masked box in monospace. Any other code leaves the EditText's own defaults
        // untouched.
        switch (inputType)
        {
          case 0:  
          {
              owner.editText.setSingleLine(true);
              owner.editText.setInputType(InputType.TYPE_CLASS_TEXT);
          }  
          break;
          
          case 1:
          {
              owner.editText.setSingleLine(true);
              owner.editText.setInputType(48);
          }
          break;
          
          case 2:
          {
              owner.editText.setSingleLine(true);
              owner.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
          }   
          break;
          
          case 3:
          {
              owner.editText.setSingleLine(true);
              owner.editText.setInputType(0x03);
          }
          break;
          
          case 4:
          {
              owner.editText.setSingleLine(true);
              owner.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
          }  
          break;
          
          case 5:
          {
              owner.editText.setSingleLine(true);
              owner.editText.setInputType(12290);
          }
          break;
          
          case 65536:
          {
              owner.editText.setSingleLine(true);
              // The password transformation hides typed characters; the input type itself is left
              // at its default for this code.
              owner.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
              owner.editText.setTypeface(Typeface.MONOSPACE);
          }
          break;
        }

        // Fill-parent width makes the box span the container, and its height wraps its text.
        owner.container.addView(owner.editText, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
