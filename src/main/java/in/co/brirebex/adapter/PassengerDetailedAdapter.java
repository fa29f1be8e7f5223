/*
 * Shows one editable row per passenger seat with name, age and a male or female choice, and
 * reports each change upward instead of writing it into the list. Every keystroke or gender tap
 * builds a new PassengerModelData from the row's current list entry plus the changed value. It
 * marks error_message 'yes' when the name or age is empty and passes the object with the position
 * to the PassengerDetailedListener. A full list handed back through update rebinds every row, and
 * a non-empty error_message then makes the bind show field errors.
 */
package in.co.brirebex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import in.co.brirebex.R;
import in.co.brirebex.model.PassengerModelData;

import java.util.ArrayList;

public class PassengerDetailedAdapter extends RecyclerView.Adapter<PassengerDetailedAdapter.MyViewHolder> {

    private Context context;
    private PassengerDetailedListener passengerDetailedListener;
    /**
     * Held by reference; update clears and refills this same object, so the caller's list changes
     * too.
     */
    private ArrayList<PassengerModelData> passengerArrayList;
    private String errorMessage="";

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView seatNumberTV;
        public EditText nameET,ageET;
        public RadioButton maleRadioBtn,femaleRadioBtn;
        private TextWatcher nameWatcher,ageWatcher;

        public MyViewHolder(View view) {
            super(view);

            seatNumberTV=view.findViewById(R.id.seatNumberTV);
            nameET=view.findViewById(R.id.nameET);
            ageET=view.findViewById(R.id.ageET);
            maleRadioBtn=view.findViewById(R.id.maleRadioBtn);
            femaleRadioBtn=view.findViewById(R.id.femaleRadioBtn);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 }
            });

        }
    }

    public PassengerDetailedAdapter(Context context,ArrayList<PassengerModelData> passengerArrayList,PassengerDetailedListener passengerDetailedListener) {
        this.context=context;
        this.passengerDetailedListener=passengerDetailedListener;
        this.passengerArrayList=passengerArrayList;
    }

    /**
     * Returns the list's own element at that position and throws for an index outside the list.
     */
    public PassengerModelData getItem(int position){
        return passengerArrayList.get(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.seat_passenger_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Log.e("position",""+position);
        PassengerModelData passengerModelData = passengerArrayList.get(position);
        // The watchers of an earlier bind come off first, so setText below reports nothing and
        // each field keeps one watcher.
        holder.nameET.removeTextChangedListener(holder.nameWatcher);
        holder.ageET.removeTextChangedListener(holder.ageWatcher);

        holder.seatNumberTV.setText("Seat:" + passengerModelData.getSeatNumber());
        // Gender, name and age have methods called on them directly, so each must be non-null; an
        // empty string means not yet entered.
        String passengerGender=passengerModelData.getGender();
        // An empty gender defaults to Male; a value other than Male or Female leaves both buttons
        // as the row last had them.
        if(passengerGender.equalsIgnoreCase("") || passengerGender.equalsIgnoreCase("Male")){
            holder.maleRadioBtn.setChecked(true);
            holder.femaleRadioBtn.setChecked(false);
        }
        else if(passengerGender.equalsIgnoreCase("Female")){
            holder.maleRadioBtn.setChecked(false);
            holder.femaleRadioBtn.setChecked(true);
        }

        // Any non-empty message, such as the 'yes' set by the handlers below, turns empty name and
        // age fields into shown errors on this bind.
        String errorMsg=passengerModelData.getError_message();

        String passengerName=passengerModelData.getPassengerName();
        // A stored name is written back with the cursor at its end and its error cleared; an empty
        // name leaves the field's current text untouched.
        if(!passengerName.equalsIgnoreCase("")){
          holder.nameET.setText(passengerName);
          holder.nameET.setSelection(passengerName.length());
          holder.nameET.setError(null);
        }
        else{
            if(!errorMsg.equalsIgnoreCase("")){
                holder.nameET.setError("Please enter valid name");
                holder.nameET.requestFocus();
            }
        }
        String passengerAge=passengerModelData.getAge();
        if(!passengerAge.equalsIgnoreCase("")){
            holder.ageET.setText(passengerAge);
            holder.ageET.setSelection(passengerAge.length());
            holder.ageET.setError(null);
        }
        else{
            // Runs after the name check, so when both fields are empty the age field makes the
            // later focus request.
            if(!errorMsg.equalsIgnoreCase("")) {
                holder.ageET.setError("Please enter valid age");
                holder.ageET.requestFocus();
            }
        }

        // The radio buttons are driven by hand here: each tap sets both states and reports the
        // change, and the list entry itself is not modified.
        holder.maleRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              try{
                  holder.femaleRadioBtn.setChecked(false);
                  holder.maleRadioBtn.setChecked(true);
                  // A fresh object carries the stored seat, name and age with the button's label
                  // as gender, so that label must equal 'Male' ignoring case for a later bind to
                  // recheck this button.
                  PassengerModelData passengerModelData1=new PassengerModelData();

                  passengerModelData1.setSeatNumber(passengerArrayList.get(position).getSeatNumber());
                  passengerModelData1.setPassengerName(passengerArrayList.get(position).getPassengerName());
                  passengerModelData1.setGender(holder.maleRadioBtn.getText().toString());
                  passengerModelData1.setAge(passengerArrayList.get(position).getAge());

                     String currentPassengerName=passengerArrayList.get(position).getPassengerName();
                     String currentPassengerAge=passengerArrayList.get(position).getAge();
                     // Name is checked before age, but both branches give 'yes'; only a row with
                     // both filled gets an empty message. For a stored name 'A' and age '', the
                     // result is 'yes'.
                     if(currentPassengerName.isEmpty())
                     {
                         passengerModelData1.setError_message("yes");
                     }
                     else if(currentPassengerAge.isEmpty())
                     {
                         passengerModelData1.setError_message("yes");
                     }
                     else
                     {
                         passengerModelData1.setError_message("");
                     }

                  // The listener gets the position captured at bind time along with the new
                  // object.
                  passengerDetailedListener.onPassengerSelected(passengerModelData1,position);

              }catch(Exception e){
                  // Any exception, such as a position past the end after the list shrank, is
                  // printed and the tap goes unreported, though the buttons have already changed.
                  e.printStackTrace();
              }
            }
        });

        // Mirrors the male handler with the female button's label as gender; the same label rule
        // applies for 'Female'.
        holder.femaleRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    holder.femaleRadioBtn.setChecked(true);
                    holder.maleRadioBtn.setChecked(false);
                    PassengerModelData passengerModelData2=new PassengerModelData();
                    passengerModelData2.setSeatNumber(passengerArrayList.get(position).getSeatNumber());
                    passengerModelData2.setPassengerName(passengerArrayList.get(position).getPassengerName());
                    passengerModelData2.setGender(holder.femaleRadioBtn.getText().toString());
                    passengerModelData2.setAge(passengerArrayList.get(position).getAge());

                    String currentPassengerName=passengerArrayList.get(position).getPassengerName();
                    String currentPassengerAge=passengerArrayList.get(position).getAge();
                    if(currentPassengerName.isEmpty())
                    {
                        passengerModelData2.setError_message("yes");
                    }
                    else if(currentPassengerAge.isEmpty())
                    {
                        passengerModelData2.setError_message("yes");
                    }
                    else
                    {
                        passengerModelData2.setError_message("");
                    }

                    passengerDetailedListener.onPassengerSelected(passengerModelData2,position);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        holder.nameET.addTextChangedListener(holder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try{
                    // The typed text is the new name, while age and gender come from the stored
                    // entry; the entry's old name is not used.
                    String nameET=charSequence.toString();
                    PassengerModelData passengerModelData3=new PassengerModelData();
                    String currentPassengerAge=passengerArrayList.get(position).getAge();
                    // With text '' the result is 'yes'; with text 'X' and a stored age '' it is
                    // also 'yes'; only a non-empty name plus a stored age gives ''.
                    if(nameET.isEmpty())
                    {
                        passengerModelData3.setError_message("yes");
                    }
                    else if(currentPassengerAge.isEmpty())
                    {
                        passengerModelData3.setError_message("yes");
                    }
                    else
                    {
                        passengerModelData3.setError_message("");
                    }


                    passengerModelData3.setSeatNumber(passengerArrayList.get(position).getSeatNumber());
                    passengerModelData3.setPassengerName(nameET);
                    passengerModelData3.setGender(passengerArrayList.get(position).getGender());
                    passengerModelData3.setAge(passengerArrayList.get(position).getAge());

                    // Runs on every text change, so the listener receives a report for each edit,
                    // not only when typing ends.
                    passengerDetailedListener.onPassengerSelected(passengerModelData3,position);

                    Log.e("nameET","");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        holder.ageET.addTextChangedListener(holder.ageWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try{
                    // Mirror of the name watcher: the stored name with the typed age, checking the
                    // name first and then the typed age.
                    String ageET=charSequence.toString();
                    PassengerModelData passengerModelData4=new PassengerModelData();

                    String currentPassengerName=passengerArrayList.get(position).getPassengerName();
                    if(currentPassengerName.isEmpty())
                    {
                        passengerModelData4.setError_message("yes");
                    }
                    else if(ageET.isEmpty())
                    {
                        passengerModelData4.setError_message("yes");
                    }
                    else
                    {
                        passengerModelData4.setError_message("");
                    }

                    passengerModelData4.setSeatNumber(passengerArrayList.get(position).getSeatNumber());
                    passengerModelData4.setPassengerName(passengerArrayList.get(position).getPassengerName());
                    passengerModelData4.setGender(passengerArrayList.get(position).getGender());
                    passengerModelData4.setAge(ageET);

                    // Reports every age edit with the bind-time position; an exception is printed
                    // and that edit is not reported.
                    passengerDetailedListener.onPassengerSelected(passengerModelData4,position);
                    Log.e("ageET","");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
             }
        });



    }

    @Override
    public int getItemCount() {
        return passengerArrayList.size();
    }

    /**
     * Clears the held list and copies in the given entries, then rebinds all rows; the argument
     * must be a different list object, since clearing first would otherwise leave nothing to copy.
     */
    public void update(ArrayList<PassengerModelData> passengerModelDataList,int position) {
        this.passengerArrayList.clear();
        this.passengerArrayList.addAll(passengerModelDataList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled holder is only ever rebound to the
        // same position it was created for.
        return position;
    }

    public interface PassengerDetailedListener {

        /**
         * Receives a new object for each change, never the list's element, together with the
         * bind-time position.
         */
        void onPassengerSelected(PassengerModelData passengerModelData,int position);
    }


}
